package com.velrotor.reader.base.model

/** One source of ads that an ad provider lists. */
interface AdSource

/*
 * Declares an empty interface named Resource, which implementers satisfy without adding any
 * member.
 */
package app.moduleapi

interface Resource

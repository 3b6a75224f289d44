/*
 * Marks a kind of Resource as a resource type, adding no members.
 */
package app.moduleapi

interface ResourceType : Resource

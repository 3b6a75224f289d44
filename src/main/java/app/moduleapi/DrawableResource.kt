/*
 * Marks a resource kind as a drawable, adding no members to ResourceType.
 */
package app.moduleapi

interface DrawableResource : ResourceType

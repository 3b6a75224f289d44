/*
 * Marks a resource kind as a layout, adding no members to ResourceType.
 */
package app.moduleapi

interface LayoutResource : ResourceType

/*
 * An empty host interface containing an empty callback interface.
 */
package plugins

interface PluginHost {
    interface Callback
}

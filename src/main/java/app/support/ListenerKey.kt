/*
 * Holds the SubscribeHandler it was created for, with no other state.
 */
package app.support

class ListenerKey(val handler: SubscribeHandler)

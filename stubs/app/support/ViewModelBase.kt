// Stand-in for androidx's ViewModel (not served as a jar), under the name the app imports it by:
// the base of a screen's view model.
package app.support

/**
 * Empty in this stub, unlike androidx's ViewModel, which has onCleared.
 */
open class ViewModelBase

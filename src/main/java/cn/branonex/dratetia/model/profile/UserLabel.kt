/*
 * A selectable label; select starts false, while id and name have no defaults.
 */
package cn.branonex.dratetia.model.profile

data class UserLabel(
        var id: String?,
        var name: String?,
        var select: Boolean = false
)

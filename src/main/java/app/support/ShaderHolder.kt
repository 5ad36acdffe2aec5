/*
 * Mutable slot for an optional ShaderFactory, which stays null until assigned.
 */
package app.support

public class ShaderHolder {
    public var shaderFactory: ShaderFactory? = null
}

/*
 * Immutable wrapper holding one fixed VideoPlayer2 reference.
 */
package app.support;

public final class HeroRef {

    public final VideoPlayer2 hero;

    public HeroRef(final VideoPlayer2 hero) {
        this.hero = hero;
    }
}

/*
 * Holds a fixed HeroRef plus a hero field left null until assigned.
 */
package app.support;

public final class HeroState {

    public final HeroRef heroRef;
    public VideoPlayer2 hero;

    public HeroState(HeroRef heroRef) {
        this.heroRef = heroRef;
    }
}

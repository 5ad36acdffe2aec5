package app.support

/**
 * Class with no members.
 */
public class EmptyHolder

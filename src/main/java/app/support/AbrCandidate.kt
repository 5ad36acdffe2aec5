package app.support

/** A candidate an ABR decision started with, under its short name. */
class AbrCandidate(val shortName: String)

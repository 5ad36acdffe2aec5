/*
 * Represents an update check outcome as either a bare status code or an update description with a
 * fixed update status. NOOP and REVERT are shared instances, and toString renders either a status
 * word or a multi-line dump of the update's fields.
 */
package app.support

class UpdateResult {
    val status: Int
    val update: UpdateInfo?

    constructor(i: Int) {
        status = i
        update = null
    }

    constructor(updateInfo: UpdateInfo?) {
        // Results that carry an update always take ConfigDefaults.UPDATE_STATUS, not a
        // caller-supplied code.
        this.status = ConfigDefaults.UPDATE_STATUS
        this.update = updateInfo
    }

    override fun toString(): String {
        if (update == null) {
            // With no update, status 0 prints NOOP, 1 prints REVERT and any other code prints
            // UPDATE, so status 5 prints UPDATE.
            return when (status) {
                0 -> "NOOP"
                1 -> "REVERT"
                else -> "UPDATE"
            }
        }

        // The value is converted to Int before matching: 1 gives WIFI, 2 gives ALL, any other
        // number gives MOBILE, and a null field gives the text null.
        val networks = update.allowedNetworks?.let {
            when (it.toInt()) {
                1 -> "WIFI"
                2 -> "ALL"
                else -> "MOBILE"
            }
        } ?: "null"
        // Values are appended as they are, so a null field such as a missing delta URL appears as
        // the word null.
        val builder =
            StringBuilder().append("\n").append("Update Build: ").append(update.buildNumber)
                .append(" (").append(update.versionName).append(")")
                .append(" (Client Release ID: ").append(update.clientReleaseId)
                .append(")\n")
                .append("Download URL: ").append(update.downloadUrl)
                .append("\n").append("Superpack Download URL: ")
                .append(update.superpackUrl)
                .append("\n")
                .append(" (size=").append(update.size)
                .append(")\n").append("Delta URL: ").append(update.deltaUrl)
                .append(" (fallback=").append(update.fallback)
                .append(",size=").append(update.deltaSize)
                .append(",base_version=")
                .append(update.baseVersion).append(",delta_algorithm=")
                .append(update.deltaAlgorithm).append(")")
                .append("\n")

        return builder.append("Allowed Networks: ").append(networks).append("\n").toString()
    }


    companion object {
        /**
         * Both hold no update, so their toString goes through the status switch.
         */
        val NOOP = UpdateResult(ConfigDefaults.NOOP_STATUS)

        val REVERT = UpdateResult(ConfigDefaults.REVERT_STATUS)
    }
}

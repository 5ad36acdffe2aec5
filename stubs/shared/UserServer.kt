// Stand-in for the headset's user server (the shell's user manager service) and its client
// connection: an in-process user manager that keeps the device's users and answers from them.
package shared

import android.content.Context
import android.os.RemoteException
import java.io.Closeable
import java.util.UUID

/** Connects to the user server. */
fun Context.getService(): UserServerConnection = UserServerConnection(OculusUserManager.instance)

class UserServerConnection(val oculusUserManager: OculusUserManager) : Closeable {
  override fun close() {}
}

/** A user of the device as the user server describes it. */
class OculusUser(
    val userid: Long,
    val fullname: String?,
    val isprimary: Boolean,
    val picture: String? = null,
    val file120squrl: String? = null,
    val timeCreated: Long = 0,
    val accountId: String = userid.toString(),
    val userCode: String? = null,
)

class SecondaryUserFlow(val countryCode: String?)

class OculusUserManager {
  /** The users on the device; the first is the one this app runs for. */
  val users = ArrayList<OculusUser>()
  val invites = ArrayList<String?>()
  var userSwitcherShown = 0
  /** The sync id the server gave this device, made when first asked for. */
  val syncId: String by lazy { UUID.randomUUID().toString() }
  /** Each new-user flow gets an id of its own. */
  val newUserFlowId: String
    get() = UUID.randomUUID().toString()
  var countryCode: String? = null

  val self: OculusUser
    get() = users.firstOrNull() ?: throw RemoteException("No user on the device")

  fun getAccountId(): String = self.accountId

  fun getUserCode(): String? = self.userCode

  fun getSecondaryUserFlowInfo(): SecondaryUserFlow = SecondaryUserFlow(countryCode)

  fun createInvite(phone: String?) {
    invites.add(phone)
  }

  /** A number is valid with 8 to 15 digits including its country calling code (E.164). */
  fun isValidPhoneNumber(phone: String?, countryCode: String?): Boolean {
    if (phone.isNullOrBlank()) return false
    val digits = phone.filter { it.isDigit() }
    val prefix = if (phone.trim().startsWith("+")) "" else countryCode.orEmpty().filter { it.isDigit() }
    return (prefix + digits).length in 8..15
  }

  fun showUserSwitcher() {
    userSwitcherShown++
  }

  fun removeSelf() {
    users.remove(self)
  }

  companion object {
    @JvmField var instance = OculusUserManager()
  }
}

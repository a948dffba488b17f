/*
 * Runs in the mail service when access is granted. If smart replies are enabled in the
 * configuration, it first clears the unread mark on msgId through an editor bound to account. It
 * then sends the reply text through SmartChoicesEmailSender in every case. Events compare equal by
 * account, message id and reply text only.
 */
package ru.pelraro.logic.sendmessage

import android.content.Context
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.cmd.MarkOperation
import ru.pelraro.logic.content.AccessCallback
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.EditorFactory
import ru.pelraro.mailapp.service.MailServiceImpl
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "SmartReplyEvent", logLevel = Level.D)
class SmartReplyEvent(
        service: MailServiceImpl,
        val context: Context,
        val dataManager: DataManager,
        val account: String,
        val msgId: String,
        val reply: String
) : MailServiceImpl.BaseServiceEvent(service) {

    override fun access(accessCallback: AccessCallback) {
        log.d("Access started in SmartReplyEvent")
        val smartReplies = ConfigurationRepository.from(context).configuration.notificationSmartRepliesSettings
        // Only the unread-mark step depends on this setting; sendReply below runs either way.
        if (smartReplies.isEnabled) {
            EditorFactory.MailsEditorFactory(arrayOf(msgId), emptyList())
                    .edit(service.dataManager)
                    .withCustomProfile(MailboxProfile(account, null))
                    .withCallback(this)
                    .withAccessCallBack(accessCallback)
                    .withoutAccessCheck(service.dataManager.accessCheck)
                    .executeWithMark(MarkOperation.UNREAD_UNSET)
        }

        sendReply()

        log.d("Access finished in SmartReplyEvent")
    }

    private fun sendReply() {
        // Sending is asynchronous, so access can finish and log before the content load completes.
        SmartChoicesEmailSender(context, dataManager, account, msgId, reply).loadContent()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class equality is required, so an instance of a subclass never equals a
        // SmartReplyEvent.
        if (javaClass != other?.javaClass) return false

        other as SmartReplyEvent

        // service, context and dataManager are left out, so events for the same reply to the same
        // message compare equal.
        if (account != other.account) return false
        if (msgId != other.msgId) return false
        if (reply != other.reply) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash uses the same three fields as equals, combined with the usual multiplier of 31,
        // to keep both consistent.
        var result = account.hashCode()
        result = 31 * result + msgId.hashCode()
        result = 31 * result + reply.hashCode()
        return result
    }

    companion object {
        private val log = Log.getLog(SmartReplyEvent::class.java)
    }
}

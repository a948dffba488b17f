/*
 * Sends a smart reply chosen from a notification as an answer to message msgId of account.
 * loadContent runs LoadMessageContentCommand and observes its result on the main thread. On
 * success, buildPersistParams turns the original message and the reply text into
 * SendMessagePersistParamsImpl, which is passed to dataManager.send with this object as the result
 * handler. handle then executes the request with a listener that hands the params to
 * SendMailService. Any other result ends in a log entry and a long toast.
 */
package ru.pelraro.logic.sendmessage

import android.content.Context
import android.widget.Toast
import com.my.mail.R
import ru.pelraro.arbiter.ArbiterFactory
import ru.pelraro.data.cmd.server.CommandStatus
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.data.entities.SendMessagePersistParamsImpl
import ru.pelraro.logic.cmd.LoadMessageContentCommand
import ru.pelraro.logic.cmd.sendmessage.SendMessageReason
import ru.pelraro.logic.cmd.sendmessage.SendMessageType
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.logic.content.impl.ProfileMailboxContext
import ru.pelraro.mailbox.cmd.ExecutionThreads
import ru.pelraro.mailbox.cmd.ObservableResult
import ru.pelraro.ui.fragments.mailbox.newmail.FilledMailFragment
import ru.pelraro.ui.fragments.mailbox.newmail.HtmlBodyFactory
import ru.pelraro.util.SubjectFormatter
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "SmartChoicesEmailSender", logLevel = Level.D)
class SmartChoicesEmailSender(
        val context: Context,
        private val dataManager: DataManager,
        private val account: String,
        private val msgId: String,
        private val reply: String
) : DataManager.ResultHandler<DataManager.SendListener> {

    private val htmlBodyFactory: HtmlBodyFactory = HtmlBodyFactory.FILLED_WITH_WEBVIEW_MAIL_FRAGMENT_EXISTING_REPLY

    fun loadContent() {
        // The safe call means a null from requestContent skips observing, so no send, log entry or
        // toast follows.
        requestContent()?.observe(ExecutionThreads.getMainThread(), ContentObserver())
    }

    private fun requestContent(): ObservableResult<Any>? {
        val params = LoadMessageContentCommand.Params(msgId, account)
        // The mailbox context is built from the account string alone, and the load is marked as a
        // manual request.
        return LoadMessageContentCommand(context, ProfileMailboxContext(MailboxProfile(account)), params, RequestInitiator.MANUAL)
                .execute(ArbiterFactory.create(context))
    }

    private inner class ContentObserver : ObservableResult.ResultObserver<Any> {
        override fun onDone(result: Any?) {
            // Only CommandStatus.OK proceeds. Any other status, including a null result, goes to
            // the same error path as a thrown failure, with no exception attached.
            if (result is CommandStatus.OK<*>) {
                val content = result.data as MailMessageContent
                val message = buildPersistParams(content)
                // Passing the outer instance makes its handle method receive the send request.
                dataManager.send(message, this@SmartChoicesEmailSender)
            } else {
                onError(null)
            }
        }

        /**
         * Cancellation is silent: nothing is logged and no toast is shown.
         */
        override fun onCancelled() {}
        override fun onError(exc: Exception?) {
            log.e("Failed to get mail message content", exc)
            // Results are observed on the main thread, so the toast is shown from there.
            Toast.makeText(context, R.string.failed_to_send_message_from_notification, Toast.LENGTH_LONG).show()
        }
    }

    private fun buildPersistParams(content: MailMessageContent): SendMessagePersistParamsImpl {
        val message = SendMessagePersistParamsImpl.createInstance()
        message.setFrom(account)
        // The reply goes to the original message's reply-to value, with empty Cc and Bcc.
        message.setTo(content.replyTo)
        message.setLogin(account)
        message.setCc("")
        message.setBcc("")
        // The subject goes through SubjectFormatter with the localized empty-subject text as its
        // default and is then normalized.
        message.setSubject(
                SubjectFormatter(content.subject)
                        .withDefault(context.getString(R.string.mailbox_mailmessage_empty_subject))
                        .normalize()
                        .build())
        // The same plain text built from the reply and account feeds both the plain body and the
        // HTML body, so both parts carry the same reply.
        val bodyPlain = FilledMailFragment.getBodyPlain(context, reply, account)
        message.setMessageBodyPlain(bodyPlain)
        val html = buildHtmlBody(bodyPlain, content)
        message.setMessageBodyHtml(html)
        message.setSendDate(0)
        // Only the enum name of the factory is stored in the params.
        message.setHtmlBodyFactory(htmlBodyFactory.name)
        message.setTransactionCategory(MailItemTransactionCategory.NO_CATEGORIES)
        // The original message's smart-reply stage flag chooses between the two smart-reply send
        // types.
        message.setSendMessageType(if (content.isSmartReplyStage) SendMessageType.STAGE_SMART_REPLY_CHOICE else SendMessageType.SMART_REPLY_CHOICE)
        message.setSendMessageReason(SendMessageReason.NEW_MAIL)
        // This links the outgoing message to the message being answered.
        message.sendingModeMessageId = msgId
        return message
    }

    private fun buildHtmlBody(bodyPlain: String, content: MailMessageContent): String {
        // Attachment info comes from the original message content through the factory's header
        // factory.
        val attachInfo = HtmlBodyFactory.AttachInfo.of(htmlBodyFactory.headerFactory.createAttachInfo(context, content))
        return htmlBodyFactory.getBodyHtml(context, HtmlBodyFactory.BodyPart.of(bodyPlain), account,
                context.resources.configuration.locale, content, attachInfo, true)
    }

    override fun handle(call: DataManager.Request<DataManager.SendListener>) {
        call.execute(object : DataManager.SendListener {
            override fun onSend(sendMessagePersistParamsImpl: SendMessagePersistParamsImpl) {
                // The params are handed to SendMailService with the application context, not the
                // context passed to this sender.
                SendMailService.send(context.applicationContext, sendMessagePersistParamsImpl)
            }

            // A cancelled send request does nothing.
            override fun onCancel() {}
        })
    }

    companion object {
        private val log = Log.getLog(SmartChoicesEmailSender::class.java)
    }
}

/*
 * Adds mail prefetching on top of BasePrefetchController. The prefetch command is a
 * MailPrefetchCommand stamped with a fresh TimeUtils.Time. The one-argument prefetch goes through
 * startPrefetch, while the overloads that take a mode hand a new PrefetchTask to runTask.
 * isEnabled reads its answer from the smart-reply notification settings of the configuration's
 * default profile.
 */
package ru.pelraro.logic.prefetch

import android.content.Context
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.cmd.prefetch.MailPrefetchCommand
import ru.pelraro.logic.cmd.prefetch.PrefetchCommand
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.utils.TimeUtils

class PrefetchController(stateContainer: StateContainer, dataManager: CommonDataManager, mailboxContext: MailboxContext) : BasePrefetchController(stateContainer, dataManager, mailboxContext) {
    override fun createCommand(): PrefetchCommand {
        // The command takes the application context from dataManager rather than any
        // caller-supplied context.
        return MailPrefetchCommand(dataManager.applicationContext, mailboxContext, TimeUtils.Time())
    }

    override fun prefetch(mailboxContext: MailboxContext) {
        startPrefetch(mailboxContext)
    }

    override fun prefetchInMode(mailboxContext: MailboxContext, mode: StateContainer.Mode) {
        // Each call builds a new PrefetchTask from the shared stateContainer and dataManager, with
        // the given mailbox context.
        runTask(PrefetchTask(stateContainer, dataManager, mailboxContext))
    }

    override fun prefetch(mailboxContext: MailboxContext, folderId: Long, mode: StateContainer.Mode) {
        runTask(PrefetchTask(stateContainer, dataManager, mailboxContext))
    }

    override fun prefetch(context: MailboxContext, mode: StateContainer.Mode) {
        runTask(PrefetchTask(stateContainer, dataManager, context))
    }

    companion object {
        @JvmStatic
        fun isEnabled(context: Context): Boolean {
            val configuration = ConfigurationRepository.from(context).configuration
            return configuration.notificationSmartRepliesSettings.isEnabledFor(configuration.defaultProfile)
        }
    }
}

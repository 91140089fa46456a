package com.games.gp.sdks.ui.mail;

/**
 * Told each time the player leaves a mail's detail.
 */
public interface MailCloseListener {
    void onClose();
}

/*
 * Turns a list of mails into list rows, one TextView per mail showing the title above the content.
 * The row background is picked from the read flag, so a mail marked read only looks different once
 * the list draws its rows again.
 */
package com.games.gp.sdks.ui.mail;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games.gp.sdks.utils.AbsBaseAdapter;
import com.games.gp.sdks.utils.Res;

import java.util.ArrayList;

/**
 * Rows of the mail list: title and content, on the unread or the read background.
 */
public class MailAdapter extends AbsBaseAdapter {
    /**
     * Kept by reference rather than copied, so changes the owner makes to this list show up the
     * next time the list asks for its rows.
     */
    private final ArrayList<Mail> mails;

    public MailAdapter(Context context, ArrayList<Mail> mails) {
        super(context);
        this.mails = mails;
    }

    @Override
    public int getCount() {
        return mails.size();
    }

    @Override
    public Object getItem(int position) {
        return mails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView. Text, colour, size, padding and
        // background are all set again below, so nothing from the mail it showed before carries
        // over.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        Mail mail = mails.get(position);
        row.setText(mail.title + "\n" + mail.content);
        row.setTextColor(Color.WHITE);
        row.setTextSize(16);
        row.setPadding(adapterWidth(30), adapterWidth(20), adapterWidth(30), adapterWidth(20));
        // isRead 0 gets the unread background; any other value, for example 1, gets the read one.
        row.setBackgroundDrawable(util.getDrawable(mail.isRead == 0 ? Res.drawable.draw_mail_item_bg_landscape
                : Res.drawable.draw_mail_item_read_bg_landscape));
        return row;
    }
}

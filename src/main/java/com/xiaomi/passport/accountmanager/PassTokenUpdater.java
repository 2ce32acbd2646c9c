/*
 * Limits how often an account's stored pass token can be replaced by a newer one from an
 * AccountInfo, using a per-day counter kept in PassportPrefs. updatePassToken reads the current
 * token through getPassToken and checks that the server's hash of the previous token matches the
 * one held. It then asks shouldUpdate whether today's quota remains, writes the new token and
 * calls recordUpdate. The day and the count are stored under fixed keys in a store with a fixed
 * name, which every instance opens.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.PassTokenInfo;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.accountsdk.utils.CloudCoder;
import com.xiaomi.passport.utils.PassportPrefs;

import java.util.concurrent.TimeUnit;

public class PassTokenUpdater {
    private static final String TAG = "MiAccountManagerPassTok";

    private static final String KEY_DATE = "date";
    private static final String KEY_FREQUENCY = "frequency";

    /**
     * Daily cap. The first update on a new day sets the count to 1, and shouldUpdate allows more
     * only while the count is below 100, so at most 100 writes happen per day.
     */
    private static final int MAX_FREQUENCY = 100;

    private static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    private final PassportPrefs store;

    public PassTokenUpdater(Context context) {
        store = new PassportPrefs(context, "passport_passtoken_update_util");
    }

    private void setFrequency(int frequency) {
        store.putInt(KEY_FREQUENCY, frequency);
    }

    private void setLastDate(long date) {
        store.putLong(KEY_DATE, date);
    }

    /**
     * A stored day that differs from today always allows an update, because recordUpdate will
     * restart the count. The default day of 0 means the very first call passes.
     */
    private boolean shouldUpdate() {
        return getLastDate() != currentDay() || getFrequency() < MAX_FREQUENCY;
    }

    /**
     * Must run only after a successful write. It either bumps today's count, for example from 41
     * to 42, or moves the stored day forward and resets the count to 1.
     */
    private void recordUpdate() {
        if (getLastDate() == currentDay()) {
            setFrequency(getFrequency() + 1);
        } else {
            setLastDate(currentDay());
            setFrequency(1);
        }
    }

    /**
     * Whole days since the epoch, found by integer division. Every instant between two UTC
     * midnights maps to the same number, so the quota rolls over at UTC midnight rather than local
     * midnight.
     */
    private long currentDay() {
        return System.currentTimeMillis() / ONE_DAY_MILLIS;
    }

    private long getLastDate() {
        return store.getLong(KEY_DATE, 0L);
    }

    private int getFrequency() {
        return store.getInt(KEY_FREQUENCY, 0);
    }

    /**
     * Returns null when either argument is null, when the stored password is empty, or when it
     * fails to parse as PassTokenInfo. Otherwise it returns the passToken field of the parsed
     * value.
     */
    public String getPassToken(MiAccountManager accountManager, Account account) {
        String passToken = null;
        if (accountManager != null && account != null) {
            String cacheToken = accountManager.getPassword(account);
            if (!TextUtils.isEmpty(cacheToken)) {
                PassTokenInfo passTokenInfo = PassTokenInfo.parse(cacheToken);
                if (passTokenInfo != null) {
                    passToken = passTokenInfo.passToken;
                }
            }
        }
        return passToken;
    }

    public void updatePassToken(MiAccountManager accountManager, Account account,
            AccountInfo newAccountInfo) {
        if (accountManager != null && account != null && newAccountInfo != null) {
            String rePassTokenHash = newAccountInfo.getRePassToken();

            if (!TextUtils.isEmpty(rePassTokenHash)) {
                // lock here to avoid race between update and update
                synchronized (PassTokenUpdater.class) {
                    String accountManagerPassToken = getPassToken(accountManager, account);
                    String accountManagerPassTokenHash = CloudCoder.hash(accountManagerPassToken);
                    String passportApiPassToken = newAccountInfo.getPassToken();
                    // Uppercased before the case-sensitive TextUtils.equals comparison against the
                    // hash of the stored token.
                    rePassTokenHash = rePassTokenHash.toUpperCase();
                    // Writes only when the token really changed, the server's hash shows it
                    // replaces the token held here, and the quota allows it. If setPassword
                    // throws, recordUpdate is skipped and no quota is used.
                    if (!TextUtils.equals(passportApiPassToken, accountManagerPassToken) &&
                            TextUtils.equals(rePassTokenHash, accountManagerPassTokenHash) &&
                            shouldUpdate()) {
                        PassTokenInfo info = PassTokenInfo.create(passportApiPassToken,
                                newAccountInfo.getPsecurity());
                        accountManager.setPassword(account, info.serialize());
                        recordUpdate();
                        AccountLog.log(TAG, "passtoken updated in MiAM");
                    }
                }
            }
        }
    }

}

/*
 * Orders AccountLoginDialog.AccountEntry objects by lastLogin, newest first.
 */
package app.login.dialog;

import java.util.Comparator;

public class RecentAccountComparator implements Comparator {

    public RecentAccountComparator(AccountLoginDialog dialog) {
    }

    // newest login first
    @Override
    public int compare(Object first, Object second) {
        AccountLoginDialog.AccountEntry lhs = (AccountLoginDialog.AccountEntry) first;
        AccountLoginDialog.AccountEntry rhs = (AccountLoginDialog.AccountEntry) second;
        // Only the sign of the difference matters: 200 against 100 gives -1, so 200 sorts first.
        long diff = lhs.lastLogin - rhs.lastLogin;
        if (diff > 0) {
            return -1;
        } else if (diff < 0) {
            return 1;
        } else {
            return 0;
        }
    }
}

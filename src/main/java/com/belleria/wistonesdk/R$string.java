/*
 * Holds compile-time integer IDs for string resources, which code passes to lookups such as
 * Context.getString to get the localized text. The class only carries these constants, and its
 * private constructor blocks instantiation, so the IDs are used only as static fields.
 */
package com.belleria.wistonesdk;

public final class R$string {
    public static final int net_error=2131626527;
    public static final int fail_to_connect_server=2131626409;
    public static final int server_busy_try_later=2131627483;
    public static final int load_belleria_id_fail=2131626470;
    public static final int password_not_equal=2131627396;
    public static final int wrong_username_or_password=2131627820;
    public static final int illegal_username_lenght=2131626448;
    public static final int illegal_password_length=2131626447;
    public static final int app_name=2131626191;
    public static final int hello=2131626440;
    public static final int illegal_email_lenght=2131626446;
    public static final int illegal_email_format=2131626445;
    public static final int fail_to_load_user_info=2131626410;
    public static final int unknown_error=2131627795;
    public static final int fail_to_load_wst=2131626411;

    private R$string() {
    }
}

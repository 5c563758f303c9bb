package com.selranix.orangeaidhearingaid;

import com.selranix.orangeaidhearingaid.api.AccountApi;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;

/**
 * Test helper: fresh accounts on the server stand-in ({@link TestServer}), signed up and logged in
 * through the app's own api,.
 */
public final class TestAccounts {
    public static final String PASSWORD = "secret1";
    private static final Random random = new Random();

    private TestAccounts() {
    }

    /** Signs up an account with a new id ("t" and ten digits) and returns the id. */
    public static String create() throws IOException {
        return create("t" + (1_000_000_000L + random.nextInt(1_000_000_000) * 9L));
    }

    /**
     * Signs up the account id (a letter and ten digits): its password is PASSWORD, its name "Kim"
     * and the id, its phone "010" and the id's last eight digits, its e-mail the id at example.com.
     */
    public static String create(String id) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "Kim" + id);
        params.put("email", id + "@example.com");
        params.put("phone", "010" + id.substring(3));
        params.put("birthday", "19500101");
        params.put("account", id);
        params.put("password", PASSWORD);
        params.put("password_confirmation", PASSWORD);
        params.put("gender", "1");
        assertEquals(200, ServiceGenerator.createServiceNoCache(AccountApi.class).signup(params).execute().code());
        return id;
    }

    /** Logs the account in on the server and returns its api_token. */
    public static String token(String id) throws IOException {
        return ServiceGenerator.createServiceNoCache(AccountApi.class).login(id, PASSWORD, "").execute().body().getApi_token();
    }

}

package com.sdk.glassessdksample;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanriren.ble.base.bluetooth.BleOperateManager;
import com.lanriren.ble.base.bluetooth.SimulatedGlasses;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackendServer;

/**
 * What the tests start from: the backend stand-in on the address the app is set to, a fresh
 * pair of simulated glasses, the user's text messages, and waiting for the app's asynchronous work.
 */
public final class TestEnvironment {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "secret123";

    private static BackendServer backend;
    private static final ByteArrayOutputStream messages = new ByteArrayOutputStream();
    private static PrintStream console;

    private TestEnvironment() {
    }

    /** Starts the backend stand-in and resets the glasses; call from @Before. */
    public static void start() throws Exception {
        SimulatedGlasses.get().reset();
        console = System.out;
        messages.reset();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                messages.write(b);
                console.write(b);
            }
        }, true));
        // A free port, pointed at by the app's setting, so that test runs side by side don't clash.
        backend = BackendServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("com.sdk.glassessdksample.SERVER_URL", "http://127.0.0.1:" + backend.getPort());
    }

    /** Call from @After. */
    public static void stop() {
        backend.stop();
        System.setOut(console);
    }

    public static String serverUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.sdk.glassessdksample.SERVER_URL");
    }

    /** The last code the backend texted to this phone number. */
    public static String lastSmsCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": your code is (\\d+)").matcher(messages.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Sends a JSON request to the backend, as a second client of it would. */
    public static JSONObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers PHONE with PASSWORD on the backend (the code read from its text message). */
    public static void registerUser() throws Exception {
        post("/getRegisterSmsCode", "{\"username\":\"" + PHONE + "\"}");
        post("/register", "{\"username\":\"" + PHONE + "\",\"password\":\"" + PASSWORD
                + "\",\"smsCode\":\"" + lastSmsCode(PHONE) + "\"}");
    }

    /** Registers and signs in, storing the token where the app keeps it. */
    public static void signIn() throws Exception {
        registerUser();
        String token = post("/login", "{\"userName\":\"" + PHONE + "\",\"password\":\"" + PASSWORD + "\"}").getString("token");
        RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
    }

    /** Connects the app's SDK to the simulated glasses, as the bind screen does. */
    public static void connectGlasses() {
        BleOperateManager.getInstance().connectDirectly(SimulatedGlasses.ADDRESS);
        waitFor(() -> BleOperateManager.getInstance().isConnected());
    }

    /**
     * Runs the main looper (advancing its clock) while other threads work, until the condition
     * holds; fails after 15 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets the app's clock and threads run for a while. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Waits until the app starts this screen and returns its intent. Screens other tests left
     * behind may start others meanwhile (their polling threads live on); those are skipped.
     */
    public static android.content.Intent waitForScreen(Class<?> screen) {
        android.content.Intent[] found = new android.content.Intent[1];
        waitFor(() -> {
            for (android.content.Intent i; found[0] == null
                    && (i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }
}

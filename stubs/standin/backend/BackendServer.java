// Stand-in for the app's backend server (not available): answers every path the app calls from what it receives, no fixed replies.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * A small JDK HTTP server on 127.0.0.1. All state (users, SMS codes, tokens, speech sessions, uploaded
 * files, tasks) lives in memory. Sign-in replies use code 200 for success and another code with "msg";
 * the other services use code 0 for success.
 * <p>
 * The speech, translation and image "models" are plain rules over the bytes received:
 * <ul>
 * <li>Audio is read as 16-bit little-endian PCM at the session's sample rate (WAV files by their header).
 * It is cut into 20 ms frames; a frame is "loud" when its RMS is at least {@value #LOUD_RMS}; runs of loud
 * frames separated by at least {@value #GAP_FRAMES} quiet frames (200 ms) are "bursts". The
 * recognised text states the duration (bytes / (2 x sample rate)), the overall loudness (RMS in dBFS and a
 * word: quiet below -45, moderate below -25, loud otherwise) and the number of bursts, in the source
 * language; the translation states the same facts in the target language (phrase table {@link #PHRASES}).</li>
 * <li>Voice commands (/asr/realtime_recognize, 16 kHz mono 16-bit PCM): the number of bursts picks the
 * command: 1 拍照, 2 这是什么, 3 录音, 4 录像; any other count gives no command.</li>
 * <li>Images: the size comes from the decoded image, the format from the magic bytes, the dominant colour
 * is the nearest named colour ({@link #COLOURS}) that most sampled pixels fall to, and the brightness is the
 * mean luma (bright above 170, dark below 85); the reply puts the colour in Markdown bold, as a chat model would.</li>
 * <li>Tasks: PENDING for 2 s, RUNNING until 5 s, then SUCCESS for an audio file (by magic bytes, or by an
 * audio file extension) or FAILED for anything else. Transcript and summary state the file's name, size,
 * format, duration (WAV header, raw PCM as 16 kHz mono 16-bit, MP3 decoded by jump3r, else from the first
 * frame's bit rate) and, when the samples can be read, its bursts and loudness. The result document is a .docx built from them.</li>
 * <li>App update: one version, version_code from the system property "standin.update.versionCode"
 * (default 2), version_name "1.(code-1).0", download served by this server.</li>
 * </ul>
 */
public class BackendServer {
    static final int LOUD_RMS = 2000;
    static final int GAP_FRAMES = 10;
    static final long CODE_TTL_MS = 5 * 60 * 1000;

    /**
     * code -> {name, name_zh, name_en}: the languages speech is recognised in. Each translates into every
     * other language of {@link #PHRASES}, which also holds written-only Cantonese (yue), listed only as a target.
     */
    static final Map<String, String[]> LANGUAGES = new LinkedHashMap<>();
    /** code -> {sentence(seconds, level, dBFS, bursts), quiet, moderate, loud}. */
    static final Map<String, String[]> PHRASES = new LinkedHashMap<>();
    /** {name_zh, name_en, r, g, b}. */
    static final Object[][] COLOURS = {
            {"黑色", "black", 0, 0, 0}, {"白色", "white", 255, 255, 255}, {"灰色", "grey", 128, 128, 128},
            {"红色", "red", 220, 30, 30}, {"橙色", "orange", 255, 140, 0}, {"黄色", "yellow", 240, 220, 40},
            {"绿色", "green", 40, 170, 60}, {"青色", "cyan", 0, 200, 200}, {"蓝色", "blue", 30, 80, 220},
            {"紫色", "purple", 140, 60, 180}, {"粉色", "pink", 250, 160, 190}, {"棕色", "brown", 140, 90, 40}};
    static final String[] COMMANDS = {"拍照", "这是什么", "录音", "录像"};

    static {
        LANGUAGES.put("zh", new String[]{"中文", "中文", "Chinese"});
        LANGUAGES.put("en", new String[]{"English", "英语", "English"});
        LANGUAGES.put("ja", new String[]{"日本語", "日语", "Japanese"});
        LANGUAGES.put("ko", new String[]{"한국어", "韩语", "Korean"});
        LANGUAGES.put("fr", new String[]{"Français", "法语", "French"});
        LANGUAGES.put("de", new String[]{"Deutsch", "德语", "German"});
        PHRASES.put("zh", new String[]{"收到%s秒音频，音量%s（RMS %d dBFS），共%d段声音。", "很小", "中等", "很大"});
        PHRASES.put("en", new String[]{"Heard %s s of audio, %s (RMS %d dBFS), %d sound burst(s).", "quiet", "moderate", "loud"});
        PHRASES.put("yue", new String[]{"收到%s秒嘅音頻，音量%s（RMS %d dBFS），一共%d段聲。", "好細", "一般", "好大"});
        PHRASES.put("ja", new String[]{"%s秒の音声を受信、音量は%s（RMS %d dBFS）、音の区間は%d個。", "小さい", "普通", "大きい"});
        PHRASES.put("ko", new String[]{"%s초 분량의 오디오 수신, 음량 %s (RMS %d dBFS), 소리 구간 %d개.", "작음", "보통", "큼"});
        PHRASES.put("fr", new String[]{"Reçu %s s d'audio, volume %s (RMS %d dBFS), %d segment(s) sonore(s).", "faible", "moyen", "fort"});
        PHRASES.put("de", new String[]{"%s s Audio empfangen, Lautstärke %s (RMS %d dBFS), %d Tonabschnitt(e).", "leise", "mittel", "laut"});
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-standin");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Object[]> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<Integer, Upload> files = new ConcurrentHashMap<>();
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger fileIds = new AtomicInteger();
    private final AtomicInteger taskIds = new AtomicInteger();

    interface Route {
        Reply handle(Request r) throws Exception;
    }

    static final class Request {
        HttpExchange exchange;
        Map<String, String> query;
        byte[] body;
        String base;

        Map<String, Object> json() {
            Object v = body.length == 0 ? new LinkedHashMap<>() : new Json(new String(body, StandardCharsets.UTF_8)).value();
            if (!(v instanceof Map)) throw new IllegalArgumentException("body is not a JSON object");
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) v;
            return m;
        }

        String token() {
            String h = exchange.getRequestHeaders().getFirst("Authorization");
            return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : "";
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final class Session {
        final String id, source, target;
        final int sampleRate;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        boolean last, paused, stopped;

        Session(String id, String source, String target, int sampleRate) {
            this.id = id;
            this.source = source;
            this.target = target;
            this.sampleRate = sampleRate;
        }
    }

    static final class Upload {
        final int id;
        final String name;
        final byte[] bytes;

        Upload(int id, String name, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.bytes = bytes;
        }
    }

    static final class Task {
        final int id;
        final Upload file;
        final long created = System.currentTimeMillis();

        Task(int id, Upload file) {
            this.id = id;
            this.file = file;
        }

        String status() {
            long age = System.currentTimeMillis() - created;
            if (age < 2000) return "PENDING";
            if (age < 5000) return "RUNNING";
            return AudioFacts.of(file) != null ? "SUCCESS" : "FAILED";
        }
    }

    /** Loudness facts of 16-bit PCM: duration, overall RMS and the bursts {startMs, endMs, rms}. */
    static final class Analysis {
        double seconds;
        double rms;
        final List<int[]> bursts = new ArrayList<>();

        static Analysis of(byte[] b, int off, int len, int sampleRate, int channels) {
            Analysis a = new Analysis();
            int samples = len / 2;
            a.seconds = samples / (double) (sampleRate * channels);
            int frame = Math.max(1, sampleRate * channels / 50);
            double total = 0;
            int quiet = GAP_FRAMES, start = -1, last = -1;
            double burstSum = 0;
            int burstCount = 0;
            for (int f = 0; f * frame < samples; f++) {
                double sum = 0;
                int n = 0;
                for (int i = f * frame; i < Math.min(samples, (f + 1) * frame); i++, n++) {
                    int s = (short) ((b[off + 2 * i] & 0xFF) | (b[off + 2 * i + 1] << 8));
                    sum += (double) s * s;
                }
                total += sum;
                if (Math.sqrt(sum / n) >= LOUD_RMS) {
                    if (quiet >= GAP_FRAMES && start >= 0) {
                        a.bursts.add(new int[]{start * 20, (last + 1) * 20, (int) Math.sqrt(burstSum / burstCount)});
                        start = -1;
                    }
                    if (start < 0) {
                        start = f;
                        burstSum = 0;
                        burstCount = 0;
                    }
                    burstSum += sum;
                    burstCount += n;
                    last = f;
                    quiet = 0;
                } else {
                    quiet++;
                }
            }
            if (start >= 0) a.bursts.add(new int[]{start * 20, (last + 1) * 20, (int) Math.sqrt(burstSum / burstCount)});
            a.rms = samples == 0 ? 0 : Math.sqrt(total / samples);
            return a;
        }

        int dbfs() {
            return BackendServer.dbfs(rms);
        }

        /** The facts in the given language: duration, loudness word, dBFS and number of bursts. */
        String describe(String lang) {
            if (seconds <= 0) return "";
            String[] p = PHRASES.getOrDefault(lang, PHRASES.get("en"));
            int db = dbfs();
            String level = db < -45 ? p[1] : db < -25 ? p[2] : p[3];
            return String.format(Locale.ROOT, p[0], String.format(Locale.ROOT, "%.1f", seconds), level, db, bursts.size());
        }
    }

    /** What can be told about an uploaded audio file; null when the file is not audio. */
    static final class AudioFacts {
        static final int[] MP3_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        static final int[] MP3_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        String format;
        double seconds = -1;
        String how = "未能得出时长";
        Analysis analysis;

        static AudioFacts of(Upload f) {
            byte[] b = f.bytes;
            String name = f.name.toLowerCase(Locale.ROOT);
            AudioFacts a = new AudioFacts();
            if (b.length >= 12 && ascii(b, 0, 4).equals("RIFF") && ascii(b, 8, 4).equals("WAVE")) {
                a.format = "WAV";
                int channels = 1, rate = 16000, bits = 16;
                for (int p = 12; p + 8 <= b.length; ) {
                    String id = ascii(b, p, 4);
                    int size = le(b, p + 4, 4);
                    if (id.equals("fmt ") && p + 24 <= b.length) {
                        channels = le(b, p + 10, 2);
                        rate = le(b, p + 12, 4);
                        bits = le(b, p + 22, 2);
                    } else if (id.equals("data")) {
                        int len = Math.min(size, b.length - p - 8);
                        a.seconds = len / (double) Math.max(1, rate * channels * bits / 8);
                        a.how = "按 WAV 头的采样率 " + rate + " Hz、" + channels + " 声道、" + bits + " 位与数据长度计算";
                        if (bits == 16) a.analysis = Analysis.of(b, p + 8, len, rate, channels);
                        break;
                    }
                    p += 8 + size + (size & 1);
                }
            } else if (name.endsWith(".pcm")) {
                a.format = "PCM";
                a.analysis = Analysis.of(b, 0, b.length, 16000, 1);
                a.seconds = a.analysis.seconds;
                a.how = "按 16 kHz 单声道 16 位 PCM 计算";
            } else if (b.length >= 4 && (ascii(b, 0, 3).equals("ID3") || ((b[0] & 0xFF) == 0xFF && (b[1] & 0xE0) == 0xE0))) {
                a.format = "MP3";
                int p = ascii(b, 0, 3).equals("ID3") && b.length >= 10
                        ? 10 + ((b[6] & 0x7F) << 21 | (b[7] & 0x7F) << 14 | (b[8] & 0x7F) << 7 | (b[9] & 0x7F)) : 0;
                while (p + 3 < b.length && !((b[p] & 0xFF) == 0xFF && (b[p + 1] & 0xE0) == 0xE0)) p++;
                if (p + 3 < b.length) {
                    int index = (b[p + 2] >> 4) & 0x0F;
                    int kbps = (((b[p + 1] >> 3) & 3) == 3 ? MP3_V1 : MP3_V2)[index == 15 ? 0 : index];
                    if (kbps > 0) {
                        a.seconds = (b.length - p) * 8.0 / (kbps * 1000);
                        a.how = "按 MP3 首帧码率 " + kbps + " kbps 估算";
                    }
                }
                MP3Data data = new MP3Data();
                byte[] pcm = decodeMp3(b, data);
                if (pcm.length > 0) {
                    a.analysis = Analysis.of(pcm, 0, pcm.length, data.samplerate, 1);
                    a.seconds = a.analysis.seconds;
                    a.how = "按 MP3 解码后的采样（" + data.samplerate + " Hz，第一声道）计算";
                }
            } else if (b.length >= 8 && ascii(b, 4, 4).equals("ftyp")) {
                a.format = "M4A";
            } else if (b.length >= 4 && ascii(b, 0, 4).equals("OggS")) {
                a.format = "OGG";
            } else if (name.matches(".*\\.(mp3|wav|m4a|aac|amr|ogg)$")) {
                a.format = name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
            } else {
                return null;
            }
            return a;
        }

        /** The first channel of an MP3 as 16-bit little-endian PCM, decoded by jump3r; data gets the sample rate. */
        static byte[] decodeMp3(byte[] b, MP3Data data) {
            MPGLib mpg = new MPGLib();
            Interface decoder = new Interface();
            Common common = new Common();
            mpg.setModules(decoder, common);
            decoder.setModules(new VBRTag(), common);
            MPGLib.mpstr_tag stream = mpg.hip_decode_init();
            short[] left = new short[1152], right = new short[1152];
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            try {
                // The whole file goes in at once; each later call gives one more frame, 0 once none is left.
                int n = mpg.hip_decode1_headers(stream, b, b.length, left, right, data);
                for (int zeros = 0; n >= 0 && zeros < 2; n = mpg.hip_decode1_headers(stream, new byte[0], 0, left, right, data)) {
                    zeros = n == 0 ? zeros + 1 : 0;
                    for (int i = 0; i < n; i++) {
                        pcm.write(left[i]);
                        pcm.write(left[i] >> 8);
                    }
                }
            } catch (RuntimeException e) {
                // a damaged stream: what was decoded before it is kept
            }
            return pcm.toByteArray();
        }

        String transcript(Upload f) {
            StringBuilder sb = new StringBuilder();
            sb.append("文件：").append(f.name).append("（").append(kb(f)).append(" KB，").append(format)
                    .append(seconds >= 0 ? String.format(Locale.ROOT, "，约 %.1f 秒", seconds) : "").append("）\n");
            if (analysis == null) {
                sb.append("该格式的音频未解码，未做分段。");
                return sb.toString();
            }
            int i = 1;
            for (int[] burst : analysis.bursts) {
                sb.append("[").append(clock(burst[0])).append(" - ").append(clock(burst[1])).append("] 第").append(i++)
                        .append("段声音，音量 ").append(dbfs(burst[2])).append(" dBFS\n");
            }
            sb.append(analysis.describe("zh"));
            return sb.toString();
        }

        String summary(Upload f) {
            return f.name + "：" + (seconds >= 0 ? String.format(Locale.ROOT, "时长约 %.1f 秒", seconds) : "时长未知")
                    + (analysis != null ? "，" + analysis.bursts.size() + " 段声音，平均音量 " + analysis.dbfs() + " dBFS" : "")
                    + "，" + kb(f) + " KB。";
        }

        List<Object> points(Upload f) {
            List<Object> list = new ArrayList<>();
            list.add(obj("viewpoint", seconds >= 0 ? String.format(Locale.ROOT, "录音时长约 %.1f 秒", seconds) : "录音时长未知",
                    "quote", f.name, "explanation", how));
            if (analysis != null) {
                list.add(obj("viewpoint", "检测到 " + analysis.bursts.size() + " 段声音",
                        "quote", analysis.bursts.isEmpty() ? "" : "[" + clock(analysis.bursts.get(0)[0]) + " - " + clock(analysis.bursts.get(0)[1]) + "]",
                        "explanation", "以 20 毫秒为一帧，RMS 不低于 " + LOUD_RMS + " 的帧为有声，间隔 200 毫秒以上的静音分段"));
                list.add(obj("viewpoint", "平均音量 " + analysis.dbfs() + " dBFS", "quote", analysis.describe("zh"),
                        "explanation", "全部采样的均方根相对满幅的分贝值"));
            }
            list.add(obj("viewpoint", "文件大小 " + kb(f) + " KB", "quote", format, "explanation", "上传文件的字节数"));
            return list;
        }

        static String kb(Upload f) {
            return String.format(Locale.ROOT, "%.1f", f.bytes.length / 1024.0);
        }

        static String clock(int ms) {
            return String.format(Locale.ROOT, "%02d:%04.1f", ms / 60000, ms % 60000 / 1000.0);
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        routes.put("POST /login", this::login);
        routes.put("POST /loginSms", this::loginSms);
        routes.put("POST /getLoginSmsCode", r -> sendCode(r, "login"));
        routes.put("POST /getForgetPwdSmsCode", r -> sendCode(r, "forget"));
        routes.put("POST /getRegisterSmsCode", r -> sendCode(r, "register"));
        routes.put("POST /forgetPwd", this::forgetPwd);
        routes.put("POST /register", this::register);
        routes.put("POST /logout", this::logout);
        routes.put("GET /getInfo", this::getInfo);
        routes.put("GET /asr/asr_tran/languages", this::languages);
        routes.put("POST /asr/asr_tran/start", this::asrStart);
        routes.put("POST /asr/asr_tran/push", this::asrPush);
        routes.put("GET /asr/asr_tran/status", this::asrStatus);
        routes.put("POST /api/asr/asr_tran/stop", r -> asrFlag(r, "stop"));
        routes.put("POST /api/asr/asr_tran/pause", r -> asrFlag(r, "pause"));
        routes.put("POST /api/asr/asr_tran/resume", r -> asrFlag(r, "resume"));
        routes.put("POST /asr/realtime_recognize", this::realtimeRecognize);
        routes.put("POST /file/upload", this::upload);
        routes.put("POST /asr/image/stream_recognize", this::imageRecognize);
        routes.put("POST /tasks/submit", this::taskSubmit);
        routes.put("GET /tasks/status", this::taskStatus);
        routes.put("GET /tasks/list", this::taskList);
        routes.put("GET /app/update/latest", this::updateLatest);
        routes.put("GET /app/download/app-release.apk", r -> new Reply(200, "application/vnd.android.package-archive", apk()));
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request();
            r.exchange = ex;
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            r.body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(ex.getRequestMethod() + " " + path);
            if (route == null && "GET".equals(ex.getRequestMethod()) && (path.startsWith("/files/") || path.startsWith("/results/"))) {
                route = this::download;
            }
            reply = route != null ? route.handle(r) : json(404, obj("code", 404, "msg", "no such path: " + ex.getRequestMethod() + " " + path));
        } catch (Exception e) {
            reply = json(400, obj("code", 400, "msg", String.valueOf(e.getMessage())));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    // ---- sign-in ----

    private Reply sendCode(Request r, String purpose) {
        String phone = str(r.json(), "username");
        if (phone.isEmpty()) return fail(400, "手机号不能为空");
        boolean known = passwords.containsKey(phone);
        if (purpose.equals("register") && known) return fail(409, "该手机号已注册");
        if (!purpose.equals("register") && !known) return fail(404, "用户不存在");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(purpose + ":" + phone, new Object[]{code, System.currentTimeMillis() + CODE_TTL_MS});
        System.out.println("SMS to " + phone + ": your code is " + code);
        return ok200(obj("code", 200, "msg", "验证码已发送"));
    }

    /** True when the code matches the one sent for this purpose and is not expired; a matching code is used up. */
    private boolean takeCode(String purpose, String phone, String code) {
        Object[] sent = codes.get(purpose + ":" + phone);
        if (sent == null || (long) sent[1] < System.currentTimeMillis()) {
            codes.remove(purpose + ":" + phone);
            return false;
        }
        return sent[0].equals(code) && codes.remove(purpose + ":" + phone, sent);
    }

    private Reply login(Request r) {
        Map<String, Object> b = r.json();
        String phone = str(b, "userName");
        if (!passwords.containsKey(phone)) return fail(404, "用户不存在");
        if (!passwords.get(phone).equals(str(b, "password"))) return fail(401, "密码错误");
        return ok200(obj("code", 200, "msg", "登录成功", "token", newToken(phone)));
    }

    private Reply loginSms(Request r) {
        Map<String, Object> b = r.json();
        String phone = str(b, "userName");
        if (!passwords.containsKey(phone)) return fail(404, "用户不存在");
        if (!takeCode("login", phone, str(b, "code"))) return fail(401, "验证码错误或已过期");
        return ok200(obj("code", 200, "msg", "登录成功", "token", newToken(phone)));
    }

    private Reply forgetPwd(Request r) {
        Map<String, Object> b = r.json();
        String phone = str(b, "username");
        if (!passwords.containsKey(phone)) return fail(404, "用户不存在");
        if (str(b, "newPassword").isEmpty()) return fail(400, "新密码不能为空");
        if (!takeCode("forget", phone, str(b, "smsCode"))) return fail(401, "验证码错误或已过期");
        passwords.put(phone, str(b, "newPassword"));
        return ok200(obj("code", 200, "msg", "密码已重置"));
    }

    private Reply register(Request r) {
        Map<String, Object> b = r.json();
        String phone = str(b, "username");
        if (phone.isEmpty() || str(b, "password").isEmpty()) return fail(400, "手机号和密码不能为空");
        if (passwords.containsKey(phone)) return fail(409, "该手机号已注册");
        if (!takeCode("register", phone, str(b, "smsCode"))) return fail(401, "验证码错误或已过期");
        passwords.put(phone, str(b, "password"));
        return ok200(obj("code", 200, "msg", "注册成功"));
    }

    private Reply logout(Request r) {
        tokens.remove(r.token());
        return ok200(obj("code", 200, "msg", "已退出登录"));
    }

    private Reply getInfo(Request r) {
        String phone = tokens.get(r.token());
        if (phone == null) return json(401, obj("code", 401, "msg", "未登录或登录已过期"));
        return ok200(obj("code", 200, "msg", "ok", "data", obj("userName", phone)));
    }

    private String newToken(String phone) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), phone);
        return sb.toString();
    }

    // ---- speech and translation ----

    private Reply languages(Request r) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String[]> e : LANGUAGES.entrySet()) {
            List<Object> targets = new ArrayList<>(PHRASES.keySet());
            targets.remove(e.getKey());
            String[] n = e.getValue();
            list.add(obj("code", e.getKey(), "name", n[0], "name_zh", n[1], "name_en", n[2], "targets", targets));
        }
        return ok(list);
    }

    private Reply asrStart(Request r) {
        Map<String, Object> b = r.json();
        String source = str(b, "source_lang"), target = str(b, "target_lang");
        if (!LANGUAGES.containsKey(source) || !PHRASES.containsKey(target)) return fail(1, "不支持的语言: " + source + " -> " + target);
        if (!"pcm".equalsIgnoreCase(str(b, "format"))) return fail(1, "只支持 pcm 格式");
        int rate = (int) num(b, "sample_rate", 16000);
        if (rate <= 0) return fail(1, "采样率无效");
        Session s = new Session(Long.toHexString(random.nextLong() & Long.MAX_VALUE), source, target, rate);
        sessions.put(s.id, s);
        return ok(obj("session_id", s.id));
    }

    private Reply asrPush(Request r) {
        Session s = sessions.get(r.query.getOrDefault("session_id", ""));
        if (s == null) return fail(1, "会话不存在");
        byte[] audio = filePart(r).bytes;
        synchronized (s) {
            if (s.last || s.stopped) return fail(1, "会话已结束");
            if (s.paused) return fail(1, "会话已暂停");
            s.audio.write(audio, 0, audio.length);
            s.last = "true".equals(r.query.get("is_last"));
            return ok(obj("session_id", s.id, "received", audio.length, "total_bytes", s.audio.size()));
        }
    }

    private Reply asrStatus(Request r) {
        Session s = sessions.get(r.query.getOrDefault("session_id", ""));
        if (s == null) return fail(1, "会话不存在");
        return ok(sessionResult(s));
    }

    private Reply asrFlag(Request r, String action) {
        Session s = sessions.get(r.query.getOrDefault("session_id", ""));
        if (s == null) return fail(1, "会话不存在");
        synchronized (s) {
            if (action.equals("stop")) s.stopped = true;
            else if (s.stopped) return fail(1, "会话已结束");
            else s.paused = action.equals("pause");
        }
        return ok(sessionResult(s));
    }

    private Map<String, Object> sessionResult(Session s) {
        byte[] audio;
        String state;
        synchronized (s) {
            audio = s.audio.toByteArray();
            state = s.stopped || s.last ? "finished" : s.paused ? "paused" : "running";
        }
        Analysis a = Analysis.of(audio, 0, audio.length, s.sampleRate, 1);
        return obj("session_id", s.id, "status", state, "text", a.describe(s.source), "translation", a.describe(s.target));
    }

    private Reply realtimeRecognize(Request r) {
        byte[] pcm = filePart(r).bytes;
        Analysis a = Analysis.of(pcm, 0, pcm.length, 16000, 1);
        int n = a.bursts.size();
        List<Object> commands = new ArrayList<>();
        if (n >= 1 && n <= COMMANDS.length) commands.add(COMMANDS[n - 1]);
        return ok(obj("text", a.describe("zh"), "commands", commands));
    }

    // ---- files and image recognition ----

    private Reply upload(Request r) {
        Part p = filePart(r);
        if (p.bytes.length == 0) return fail(1, "文件为空");
        int id = fileIds.incrementAndGet();
        files.put(id, new Upload(id, p.fileName.isEmpty() ? "file" + id : p.fileName, p.bytes));
        return ok(obj("file_id", String.valueOf(id)));
    }

    private Reply imageRecognize(Request r) throws IOException {
        Map<String, Object> b = r.json();
        Upload f = files.get((int) num(b, "file_id", -1));
        boolean zh = !str(b, "language").toLowerCase(Locale.ROOT).startsWith("en");
        if (f == null) return fail(1, zh ? "文件不存在" : "No such file");
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.bytes));
        if (img == null) return fail(1, zh ? "无法识别的图片" : "The file is not a readable image");
        String format = f.bytes.length > 3 && (f.bytes[0] & 0xFF) == 0xFF && (f.bytes[1] & 0xFF) == 0xD8 ? "JPEG"
                : ascii(f.bytes, 1, 3).equals("PNG") ? "PNG" : ascii(f.bytes, 0, 3).equals("GIF") ? "GIF"
                : ascii(f.bytes, 0, 2).equals("BM") ? "BMP" : "";
        int[] votes = new int[COLOURS.length];
        long luma = 0;
        int samples = 0, w = img.getWidth(), h = img.getHeight();
        for (int y = 0; y < h; y += Math.max(1, h / 100)) {
            for (int x = 0; x < w; x += Math.max(1, w / 100), samples++) {
                int rgb = img.getRGB(x, y), red = rgb >> 16 & 0xFF, green = rgb >> 8 & 0xFF, blue = rgb & 0xFF;
                luma += (299 * red + 587 * green + 114 * blue) / 1000;
                int best = 0;
                long bestD = Long.MAX_VALUE;
                for (int c = 0; c < COLOURS.length; c++) {
                    long dr = red - (int) COLOURS[c][2], dg = green - (int) COLOURS[c][3], db = blue - (int) COLOURS[c][4];
                    long d = dr * dr + dg * dg + db * db;
                    if (d < bestD) {
                        bestD = d;
                        best = c;
                    }
                }
                votes[best]++;
            }
        }
        int top = 0;
        for (int c = 1; c < votes.length; c++) if (votes[c] > votes[top]) top = c;
        int share = Math.round(100f * votes[top] / samples);
        long mean = luma / samples;
        String text = zh
                ? String.format(Locale.ROOT, "这是一张 %d×%d 的%s图片，主色调是**%s**（约占 %d%%），整体%s。", w, h, format,
                COLOURS[top][0], share, mean > 170 ? "明亮" : mean < 85 ? "偏暗" : "亮度适中")
                : String.format(Locale.ROOT, "This is a %d×%d %s image. Its dominant colour is **%s** (about %d%% of it) and it looks %s overall.",
                w, h, format, COLOURS[top][1], share, mean > 170 ? "bright" : mean < 85 ? "dark" : "evenly lit");
        return ok(obj("recognition_result", text));
    }

    private Reply download(Request r) throws IOException {
        String[] seg = r.exchange.getRequestURI().getPath().split("/");
        int id = seg.length > 2 && seg[2].matches("\\d{1,9}") ? Integer.parseInt(seg[2]) : -1;
        if (seg[1].equals("files") && files.containsKey(id)) {
            Upload f = files.get(id);
            String type = URLConnection.guessContentTypeFromName(f.name);
            return new Reply(200, type != null ? type : "application/octet-stream", f.bytes);
        }
        Task t = tasks.get(id);
        if (seg[1].equals("results") && t != null && t.status().equals("SUCCESS")) {
            return new Reply(200, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", docx(t));
        }
        return json(404, obj("code", 404, "msg", "文件不存在"));
    }

    // ---- tasks ----

    private Reply taskSubmit(Request r) {
        if (!"ASR".equals(r.query.get("task_type"))) return fail(1, "不支持的任务类型: " + r.query.get("task_type"));
        String fileId = r.query.getOrDefault("file_id", "");
        Upload f = fileId.matches("\\d{1,9}") ? files.get(Integer.parseInt(fileId)) : null;
        if (f == null) return fail(1, "文件不存在: " + fileId);
        Task t = new Task(taskIds.incrementAndGet(), f);
        tasks.put(t.id, t);
        return ok(obj("task_id", String.valueOf(t.id)));
    }

    private Reply taskStatus(Request r) {
        String id = r.query.getOrDefault("task_id", "");
        Task t = id.matches("\\d{1,9}") ? tasks.get(Integer.parseInt(id)) : null;
        if (t == null) return fail(1, "任务不存在: " + id);
        String status = t.status();
        AudioFacts a = status.equals("SUCCESS") ? AudioFacts.of(t.file) : null;
        Map<String, Object> data = obj("task_id", String.valueOf(t.id), "status", status,
                "result_file_url", a != null ? resultUrl(r, t) : "",
                "transcript_text", a != null ? a.transcript(t.file) : "",
                "summary_text", a != null ? a.summary(t.file) : status.equals("FAILED") ? t.file.name + " 不是音频文件" : "",
                // The caller reads summary_json with getString and parses it as a JSON array, so it is sent as JSON text.
                "summary_json", a != null ? toJson(a.points(t.file)) : "");
        return ok(data);
    }

    private Reply taskList(Request r) {
        int page = Math.max(1, (int) num(new LinkedHashMap<>(r.query), "page", 1));
        int size = Math.min(100, Math.max(1, (int) num(new LinkedHashMap<>(r.query), "page_size", 20)));
        List<Task> all = new ArrayList<>(tasks.values());
        all.sort((x, y) -> y.id - x.id);
        List<Object> items = new ArrayList<>();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        // created_at is China time (UTC+8) without an offset: the task list shows it as is in Chinese and 8 h earlier (UTC) in English.
        iso.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        for (Task t : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) {
            String status = t.status();
            items.add(obj("id", t.id, "status", status, "created_at", iso.format(new Date(t.created)),
                    "input_file_url", r.base + "/files/" + t.file.id + "/" + enc(t.file.name),
                    "result_file_url", status.equals("SUCCESS") ? resultUrl(r, t) : ""));
        }
        return ok(obj("items", items, "total", all.size()));
    }

    private static String resultUrl(Request r, Task t) {
        return r.base + "/results/" + t.id + "/result.docx";
    }

    /** A minimal Word document: title, summary, the summary points and the transcript lines. */
    private static byte[] docx(Task t) throws IOException {
        AudioFacts a = AudioFacts.of(t.file);
        StringBuilder body = new StringBuilder();
        List<String> lines = new ArrayList<>();
        lines.add("会议记录 - 任务 " + t.id);
        lines.add(a.summary(t.file));
        for (Object o : a.points(t.file)) {
            Map<?, ?> p = (Map<?, ?>) o;
            lines.add(p.get("viewpoint") + " —— " + p.get("explanation"));
        }
        for (String l : a.transcript(t.file).split("\n")) lines.add(l);
        for (String l : lines) {
            body.append("<w:p><w:r><w:t xml:space=\"preserve\">")
                    .append(l.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</w:t></w:r></w:p>");
        }
        Map<String, String> entries = new LinkedHashMap<>();
        entries.put("[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
        entries.put("_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
        entries.put("word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>" + body + "</w:body></w:document>");
        return zip(entries, null);
    }

    // ---- app update ----

    private static int versionCode() {
        return Integer.getInteger("standin.update.versionCode", 2);
    }

    private Reply updateLatest(Request r) throws IOException {
        int code = versionCode();
        String name = "1." + (code - 1) + ".0";
        return ok200(obj("code", 200, "msg", "ok", "data", obj("version_code", code, "version_name", name,
                "download_url", r.base + "/app/download/app-release.apk",
                "update_log", "版本 " + name + "（版本号 " + code + "），安装包 " + apk().length + " 字节",
                "force_update", false)));
    }

    /** A zip (as an APK is) holding the version and 64 KB of bytes seeded by the version code. */
    private static byte[] apk() throws IOException {
        Map<String, String> entries = new LinkedHashMap<>();
        entries.put("version.txt", "versionCode=" + versionCode() + "\nversionName=1." + (versionCode() - 1) + ".0\n");
        byte[] filler = new byte[64 * 1024];
        new Random(versionCode()).nextBytes(filler);
        return zip(entries, filler);
    }

    private static byte[] zip(Map<String, String> entries, byte[] payload) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            if (payload != null) {
                zip.putNextEntry(new ZipEntry("payload.bin"));
                zip.write(payload);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    // ---- helpers: replies, query, multipart, JSON ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok200(Map<String, Object> body) {
        return json(200, body);
    }

    static Reply ok(Object data) {
        return json(200, obj("code", 0, "msg", "ok", "data", data));
    }

    static Reply fail(int code, String msg) {
        return json(200, obj("code", code, "msg", msg));
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : v.toString().trim();
    }

    static long num(Map<String, Object> m, String key, long def) {
        Object v = m.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        String s = v == null ? "" : v.toString().trim();
        return s.matches("-?\\d{1,18}") ? Long.parseLong(s) : def;
    }

    static int dbfs(double rms) {
        return rms <= 0 ? -96 : (int) Math.round(20 * Math.log10(rms / 32768));
    }

    static String ascii(byte[] b, int off, int len) {
        return off + len <= b.length ? new String(b, off, len, StandardCharsets.ISO_8859_1) : "";
    }

    static int le(byte[] b, int off, int len) {
        int v = 0;
        for (int i = len - 1; i >= 0; i--) v = v << 8 | (off + i < b.length ? b[off + i] & 0xFF : 0);
        return v;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static final class Part {
        String name = "file", fileName = "";
        byte[] bytes = new byte[0];
    }

    /** The multipart part named "file" (else the first part with a file name); a non-multipart body is the file itself. */
    static Part filePart(Request r) {
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        Part whole = new Part();
        whole.bytes = r.body;
        if (at < 0) return whole;
        byte[] delim = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        Part chosen = null;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(b, delim, start);
            if (next < 0 || start > b.length) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = header(head, "name");
            p.fileName = header(head, "filename");
            p.bytes = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (p.name.equals("file") || (chosen == null && head.contains("filename="))) chosen = p;
            pos = next;
        }
        return chosen != null ? chosen : whole;
    }

    static String header(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return "";
        int s = i + key.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? "" : head.substring(s, e);
    }

    static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String toJson(Object v) {
        if (v == null) return "null";
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (Collection<?>) v) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(o));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** A small JSON reader: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    skip();
                    String k = string();
                    skip();
                    if (s.charAt(i++) != ':') throw new IllegalArgumentException("bad JSON at " + i);
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(start, i);
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            if (t.equals("null")) return null;
            return t.matches("-?\\d{1,18}") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
        }

        private String string() {
            if (s.charAt(i++) != '"') throw new IllegalArgumentException("bad JSON at " + i);
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
            return sb.toString();
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}

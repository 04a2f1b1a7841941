/*
 * Wraps a WebSocket session with a handwriting math recognition server and turns its messages into
 * three callbacks that a subclass overrides: onReady, onResult and onFailure. When the socket
 * opens it sends the application key and answers the server's hmacChallenge with an HMAC-SHA512
 * signature; the exact init-success message then marks it ready. sendStrokes submits a reset
 * followed by all stroke points, and each mathResult message delivers its first recognized value.
 * Socket errors and server error messages close the socket and reconnect until the retry counter
 * passes 3, after which onFailure is called.
 */
package com.almevel.math;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.entity.MessageBean;
import com.almevel.mumuclass.lib_common.entity.RequestBean;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.views.canvasview.SerializablePath;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class MathRecognizer {

    WebSocketClient socket;
    /**
     * Reused by every sendStrokes call; its components are replaced each time.
     */
    RequestBean request = new RequestBean();
    private final static int INITING = 961;
    private final static int READY = 563;
    private final static int NULL = 564;
    /**
     * Becomes INITING on open, READY on the init-success message, and NULL on error, failed setup
     * or disconnect.
     */
    private int state = NULL;
    /**
     * Counts connect calls that got as far as starting the socket. The first connect sets it to 1;
     * after errors at 1, 2 and 3 the reconnects bring it to 4, so the next error calls onFailure
     * instead.
     */
    private int retryCount = 0;

    private void handleMessage(MessageBean messageBean) {
        // Ignores messages that failed to parse or carry no type.
        if (messageBean == null || TextUtils.isEmpty(messageBean.getType())) {
            return;
        }
        if ("hmacChallenge".equals(messageBean.getType())) {//计算Challenge值
            Map<String, String> map = new HashMap<>();
            String key = "YOUR_APPLICATION_KEY";
            String hmacKey = "YOUR_HMAC_KEY";
            String challenge = messageBean.getChallenge();
            map.put("type", "hmac");
            map.put("applicationKey", key);
            map.put("challenge", challenge);
            // Only the signature over the challenge is sent; the HMAC key itself never goes over
            // the socket.
            map.put("hmac", computeHmac(key, hmacKey, challenge));
            send(JsonUtils.jsonFromObject(map));
        } else if ("mathResult".equals(messageBean.getType())) {//结果返回回条
            // Assumes the result list is non-empty and takes only the first entry's value.
            String result = messageBean.getResult().getResults().get(0).getValue();
            onResult(result);
        } else if ("error".equals(messageBean.getType())) {
            // Follows the same retry rule as onError: close the socket, then open a fresh one.
            if (retryCount > 3) {
                onFailure();
            } else {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connect();
            }
        }
    }

    /**
     * Exceptions, for example from a socket that is still null, are printed and not rethrown.
     */
    private void send(String text) {
        try {
            socket.send(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String computeHmac(String applicationKey, String hmacKey, String challenge) {
        // The signing key is the application key followed by the HMAC key.
        String hmacKeyString = applicationKey + hmacKey;
        try {
            // getBytes uses the platform's default charset for both the key and the challenge.
            final SecretKeySpec signingKey = new SecretKeySpec(hmacKeyString.getBytes(), "HmacSHA512");
            final Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(signingKey);
            final byte[] hmacValue = mac.doFinal(challenge.getBytes());
            // The 64 MAC bytes become 128 lowercase hex characters.
            return new String(Hex.encodeHex(hmacValue));
        } catch (Exception e) {
            // Any failure is rethrown unchecked to the message handler.
            throw new RuntimeException(e);
        }
    }

    public void connect() {
        try {
            // Uses the RFC 6455 protocol draft, sends no extra headers and allows a 10000 ms
            // connect timeout.
            socket = new WebSocketClient(new URI("ws://cloud.myscript.com/api/v3.0/recognition/ws/math"), new org.java_websocket.drafts.Draft_6455(), null, 10000) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    // The application key is the first message after the socket opens, and it
                    // starts the challenge exchange.
                    state = INITING;
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "applicationKey");
                    map.put("applicationKey", "YOUR_APPLICATION_KEY");
                    MathRecognizer.this.send(JsonUtils.jsonFromObject(map));
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    LogUtil.e(code + "---" + reason + "---" + remote);
                }

                @Override
                public void onError(Exception ex) {
                    ex.printStackTrace();
                    state = NULL;
                    if (retryCount > 3) {
                        onFailure();
                    } else {
                        try {
                            socket.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reconnects by building a new WebSocketClient; the closed one is not
                        // reused.
                        MathRecognizer.this.connect();
                    }

                }

                @Override
                public void onMessage(String message) {
                    LogUtil.e("message:" + message);
                    // Only this exact text marks readiness; any other form, even one with
                    // different spacing, goes to handleMessage.
                    if ("{\"type\":\"init\",\"result\":\"success\"}".equals(message)) {
                        state = READY;
                        onReady();
                    } else {
                        MessageBean messageBean = JsonUtils.objectFromJson(message, MessageBean.class);
                        handleMessage(messageBean);
                    }
                }
            };
            // The handshake runs on the client's own thread; retryCount grows only if nothing
            // threw before this point.
            socket.connect();
            retryCount++;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup only resets state; no callback is fired.
            state = NULL;
        }
    }

    //数学值回调
    public void onResult(String result) {
    }

    //连接失败回调
    public void onFailure() {
    }

    //连接成功回调
    public void onReady() {
    }

    public void sendStrokes(List<SerializablePath> paths) {
        // Every call begins with a reset message; with an empty or missing list, only the reset is
        // sent.
        send("{ \"type\":\"reset\" }");
        if (!StringUtils.isEmpty(paths)) {
            List<RequestBean.ComponentsBean> componentsBeans = new ArrayList<>();
            for (SerializablePath path : paths) {
                RequestBean.ComponentsBean bean = new RequestBean.ComponentsBean();
                List<float[]> points = path.pathPoints;
                for (float[] pt : points) {
                    // Coordinates are truncated toward zero, so (12.9, 7.2) becomes (12, 7).
                    bean.addPoint((int) pt[0], (int) pt[1]);
                }
                componentsBeans.add(bean);
            }
            request.setComponents(componentsBeans);
            send(JsonUtils.jsonFromObject(request));
            LogUtil.e(JsonUtils.jsonFromObject(request));
        }
    }

    /**
     * Marks state NULL whether or not closing throws.
     */
    public void disconnect() {
        try {
            socket.close();
            state = NULL;
        } catch (Exception e) {
            e.printStackTrace();
            state = NULL;
        }
    }
}

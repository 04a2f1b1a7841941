/*
 * Collects the JSON fields carried by the custom elements of an IM message into one flat map of
 * strings. Each custom element's data is read as UTF-8 and parsed as a JSON object. Elements whose
 * data is empty or not valid JSON are skipped, and if two elements share a key, the later one
 * wins. The result is never null, even for a null message.
 */
package com.almevel.im.listener;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 解析系统通知（任务、集体备课等自定义消息）携带的附加字段。
 * 自定义消息的data是一个JSON对象，每个字段取其字符串值。
 */
public class ExtraParser {

    /**
     * The constructor is private, so the class is used only through the static parse method.
     */
    private ExtraParser() {
    }

    /**
     * @return 字段名到值的映射；消息没有自定义内容或内容不是JSON时为空
     */
    public static Map<String, String> parse(TIMMessage message) {
        Map<String, String> map = new HashMap<>();
        if (message == null) {
            return map;
        }
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMCustomElem) {
                byte[] data = ((TIMCustomElem) elem).getData();
                if (data == null || data.length == 0) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(new String(data, Charset.forName("UTF-8")));
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // A JSON null is stored as a Java null, not the text "null". Nested
                        // objects and arrays are stored as their JSON text.
                        map.put(key, json.isNull(key) ? null : json.get(key).toString());
                    }
                } catch (Exception e) {
                    // A failed element is only printed, and the loop goes on with the next
                    // element.
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}

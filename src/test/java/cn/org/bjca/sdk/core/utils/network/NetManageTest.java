/*
 * Checks two failure paths of NetManage.get. An HTTP error comes back as status 2001 with the HTTP
 * code in the message, and an empty 200 body gives a NetBean with no status. The callback is
 * asynchronous, so each test waits for a bean.
 */
package cn.org.bjca.sdk.core.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import testsupport.ServiceTestBase;

public class NetManageTest extends ServiceTestBase {

    @Test
    public void httpErrorAnswers2001WithItsCode() {
        List<NetBean> beans = new ArrayList<>();
        NetManage.get("https://www.sign-service.example/am/v3/no-such-path", beans::add);
        waitUntil(() -> !beans.isEmpty());
        assertEquals("2001", beans.get(0).getStatus());
        assertEquals("网络请求失败，网络错误码：404", beans.get(0).getMessage());
    }

    @Test
    public void emptyBodyIsAnsweredAsUnreadable() throws Exception {
        // A local server on a free port answers 200 with length -1, meaning no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            List<NetBean> beans = new ArrayList<>();
            NetManage.get("http://localhost:" + empty.getAddress().getPort() + "/", beans::add);
            waitUntil(() -> !beans.isEmpty());
            assertNull(beans.get(0).getStatus());
        } finally {
            // Stopped in finally so a failed assertion still releases the port.
            empty.stop(0);
        }
    }
}

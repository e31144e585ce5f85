/*
 * Tests the data-sign service against the inherited stub server and client. It covers the
 * stream-style sign with lookups by bizId, and the bean-style sign with detail and download. It
 * repeats detail and download through SdkV2Client, checks rejected bizId values, and checks
 * non-zero reply codes. Each failure case compares codeOf's result with an expected error code.
 */
package net.jaltenia.sdk;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

import net.jaltenia.sdk.bean.datasign.DataSignBean;
import net.jaltenia.sdk.bean.datasign.DataSignRequest;
import net.jaltenia.sdk.bean.datasign.DataSignSignatory;
import net.jaltenia.sdk.bean.sign.QueryDataRequest;
import net.jaltenia.sdk.bean.sign.VerifyResult;
import net.jaltenia.sdk.common.http.HttpParamers;
import net.jaltenia.sdk.common.http.StreamFile;
import net.jaltenia.sdk.impl.DataSignServiceImpl;
import net.jaltenia.v2sdk.SdkV2Client;
import net.jaltenia.v2sdk.request.SdkRequest;
import net.jaltenia.v2sdk.utils.ResponseUtils;

public class DataSignServiceTest extends StubServerTest {

    /**
     * Mixes non-ASCII and ASCII text, encoded in the platform charset. The same array is both the
     * input and the expected output of every round trip.
     */
    private final byte[] data = "数据 data".getBytes();
    private final DataSignServiceImpl service = new DataSignServiceImpl(client);

    @Test
    public void signedDataComesBack() throws Exception {
        // The stream-style sign must return the SHA-256 hex of the bytes sent, with cardNo left
        // null. The view URL must be the stub's base URL plus /datasign/view/ plus the bizId.
        assertEquals(DigestUtils.sha256Hex(data), service.sign(new ByteArrayInputStream(data), "b1", "张三丰", null, "a@b.cn"));
        assertEquals(stub.url() + "/datasign/view/b1", service.viewUrl("b1"));
        // The source data comes back Base64-encoded and must decode to exactly the original bytes.
        assertArrayEquals(data, Base64.getDecoder().decode(service.getSrcData("b1")));
        VerifyResult result = service.getSrcAndCert("b1");
        // The verify result must have code 0, a serial number equal to the hash of the signed
        // data, and the signatory given at signing.
        assertEquals(Integer.valueOf(0), result.getCode());
        assertEquals(DigestUtils.sha256Hex(data), result.getSerialNumber());
        assertEquals("张三丰", result.getSignatory());
        QueryDataRequest query = new QueryDataRequest();
        query.setBizId("b1");
        assertEquals("张三丰", service.getSrcAndCert(query).getSignatory());
        // The query form without the flag matches the bizId form. With the flag true, the
        // three-character name keeps its first character and the other two become asterisks.
        query.setSensitiveInfoInvisible(true);
        assertEquals("张**", service.getSrcAndCert(query).getSignatory());
    }

    @Test
    public void binarySignDetailDownloadAndV2() throws Exception {
        DataSignBean bean = new DataSignBean();
        bean.setData(new StreamFile(new ByteArrayInputStream(data)));
        bean.setSignatory(new DataSignSignatory());
        bean.getSignatory().setTenantName("甲公司");
        bean.setBusinessData("order-7");
        DataSignRequest request = new DataSignRequest();
        // The bean-style sign returns the new record's id, and detail by that id reports status
        // SIGNED.
        request.setId(service.sign(bean));
        assertEquals("SIGNED", service.detail(request).getStatus());
        // The test expects detail by a bizId equal to the businessData value to find the same
        // record.
        request.setId(null);
        request.setBizId("order-7");
        assertEquals("甲公司", service.detail(request).getTenantName());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        service.download(request, out);
        assertArrayEquals(data, out.toByteArray());

        // The v2 calls go straight to /binary/detail and /binary/download with a GET parameter
        // set, through a separate client with its own token and secret.
        HttpParamers paramers = HttpParamers.httpGetParamers();
        paramers.addParam("bizId", "order-7");
        SdkV2Client v2 = new SdkV2Client(stub.url(), "token", "secret");
        assertEquals("甲公司", ResponseUtils.post(v2, v2Request("/binary/detail", paramers), DataSignSignatory.class).getResult().getTenantName());
        // reset empties the buffer so the second download's bytes are compared alone.
        out.reset();
        ResponseUtils.download(v2, v2Request("/binary/download", paramers), out);
        assertArrayEquals(data, out.toByteArray());

        // The first stream was read to its end by the earlier upload, so signing again needs a new
        // StreamFile.
        bean.setData(new StreamFile(new ByteArrayInputStream(data)));
        bean.setOaUrl("http://oa");
        // signUrl's result must end with the oaUrl value added as a query parameter.
        assertTrue(service.signUrl(bean).endsWith("&oaUrl=http://oa"));
    }

    @Test
    public void blankBizIdIsRefusedBeforeAnyRequest() {
        // Each of these four values makes all four calls that take a bizId fail with code 1000001.
        for (String bizId : new String[] {null, "", "NULL", "Undefined"}) {
            assertEquals(1000001, codeOf(() -> service.viewUrl(bizId)));
            assertEquals(1000001, codeOf(() -> service.getSrcData(bizId)));
            assertEquals(1000001, codeOf(() -> service.getSrcAndCert(bizId)));
            assertEquals(1000001, codeOf(() -> service.sign(new ByteArrayInputStream(data), bizId, "u", null, "c")));
        }
    }

    @Test
    public void nonZeroReplyCodeIsThrown() {
        // An unknown bizId on viewUrl and a download with neither id nor bizId both come back as
        // reply code 1. The download case is caught by execute's JSON check before any byte is
        // written.
        assertEquals(1, codeOf(() -> service.viewUrl("unknown")));
        assertEquals(1, codeOf(() -> service.download(new DataSignRequest(), new ByteArrayOutputStream())));
    }

    /**
     * Anonymous SdkRequest returning fixed values, so one parameter set serves both v2 calls.
     */
    private static SdkRequest v2Request(String url, HttpParamers paramers) {
        return new SdkRequest() {
            public String getUrl() { return url; }
            public HttpParamers getHttpParamers() { return paramers; }
        };
    }
}

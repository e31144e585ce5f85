/*
 * Tests documents, contract relations, evidence download and the SSO setting against the inherited
 * stub server and client. Each test chains its calls so later steps depend on earlier ones. The
 * created document id feeds edit, invalid and unbind. The relations added decide both the query
 * result and the evidence text.
 */
package net.jaltenia.sdk;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import net.jaltenia.sdk.bean.contract.AddRelationsRequest;
import net.jaltenia.sdk.bean.document.CreateDocumentRequest;
import net.jaltenia.sdk.bean.document.DocumentDelete;
import net.jaltenia.sdk.bean.document.DocumentInvalidRequest;
import net.jaltenia.sdk.bean.document.EditDocumentBean;
import net.jaltenia.sdk.common.http.StreamFile;
import net.jaltenia.sdk.impl.ContractRelationServiceImpl;
import net.jaltenia.sdk.impl.DocumentServiceImpl;
import net.jaltenia.sdk.impl.EcSsoServiceImpl;
import net.jaltenia.sdk.impl.EvidenceServiceImpl;

public class DocumentAndContractTest extends StubServerTest {

    @Test
    public void documentIsCreatedEditedInvalidatedAndUnbound() throws Exception {
        DocumentServiceImpl service = new DocumentServiceImpl(client);
        CreateDocumentRequest create = new CreateDocumentRequest();
        create.setFile(new StreamFile(new ByteArrayInputStream("ofd".getBytes())));
        create.setTitle("合同模板");
        // Only the id returned from the upload is used; the steps after it all reuse that id.
        Long id = service.createByOfd(create).getDocumentId();
        EditDocumentBean edit = new EditDocumentBean();
        edit.setDocumentId(id);
        edit.setTitle("新模板");
        service.edit(edit);
        DocumentInvalidRequest invalid = new DocumentInvalidRequest();
        invalid.setDocumentId(id);
        service.invalid(invalid);
        DocumentDelete unbind = new DocumentDelete();
        unbind.setDocumentId(id);
        service.unBind(unbind);
        // No document was created with the next id, so unbinding it must fail with code 1.
        unbind.setDocumentId(id + 1);
        assertEquals(1, codeOf(() -> service.unBind(unbind)));
    }

    @Test
    public void relationsAndEvidence() throws Exception {
        ContractRelationServiceImpl service = new ContractRelationServiceImpl(client);
        AddRelationsRequest request = new AddRelationsRequest();
        request.setContractId(1L);
        request.setRelationContractIds(Arrays.asList(2L, 3L));
        service.addRelation(request);
        // Relations come back as a raw list holding Integers, not Longs, so the expected list uses
        // int literals; Arrays.asList(2L, 3L) would not be equal.
        assertEquals(Arrays.asList(2, 3), service.queryRelations(1L));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new EvidenceServiceImpl(client).download(1L, out);
        // Evidence is UTF-8 text naming the contract and its current relations.
        assertEquals("电子证据链: 合同 1, 关联合同 [2, 3]", out.toString("UTF-8"));
        request.setRelationContractIds(Arrays.asList(2L));
        // Removing only 2 must leave 3, so removal deletes just the ids listed.
        service.removeRelation(request);
        assertEquals(Arrays.asList(3), service.queryRelations(1L));
    }

    @Test
    public void ssoFollowsTheServerSetting() throws Exception {
        EcSsoServiceImpl service = new EcSsoServiceImpl(client);
        assertTrue(service.isNewSso());
        // Setting the stub.newSso property to false flips the answer on the next call. Clearing it
        // restores the default true for later tests.
        System.setProperty("stub.newSso", "false");
        assertFalse(service.isNewSso());
        System.clearProperty("stub.newSso");
    }
}

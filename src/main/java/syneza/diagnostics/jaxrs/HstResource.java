/*
 * Exposes the HST device service over JAX-RS under /hst. A GET returns the single recorder's
 * information as JSON, and a PUT sets up a Nox recorder from a JSON body whose two maps are
 * wrapped as JSObjects, so the service reads them as it would a page's objects. Failures leave the
 * service as CallbackErrors, not as return values.
 */
package syneza.diagnostics.jaxrs;

import syneza.cardtocloud.hst.common.HSTDeviceInformation;
import syneza.diagnostics.service.HstDeviceService;
import syneza.diagnostics.service.dto.SimpleJSObjectFactory;

import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import lombok.AllArgsConstructor;

@AllArgsConstructor(onConstructor=@__(@Inject))
@Path("/hst")
public class HstResource {

    private final HstDeviceService hstDeviceService;
    private final SimpleJSObjectFactory jsObjectFactory;

    @Path("/deviceInformation")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public HSTDeviceInformation getDeviceInformation() {
        return hstDeviceService.readDeviceInformation();
    }

    /**
     * The body holds the device information read before, as "deviceInformation", and the six
     * values of the set-up, as "setup".
     */
    @Path("/noxSetup")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response setUpNox(Map<String, Map<String, Object>> request) {
        hstDeviceService.setUpNox(jsObjectFactory.createJSObject(request.get("deviceInformation")),
                jsObjectFactory.createJSObject(request.get("setup")));
        // Success is an empty 200; any failure has already left as an exception.
        return Response.ok().build();
    }
}

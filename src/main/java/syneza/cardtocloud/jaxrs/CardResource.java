/*
 * Exposes card operations over JAX-RS at the root path, passing each endpoint to the injected
 * CardService and returning its result as a 200 JSON response. The three data reads take the same
 * five query parameters, which are checked for presence and packed into a CardInfo before the
 * service call. cardInformation and volumes take no input, and the PUT takes a JSON body.
 * Exceptions from the service or from validation are not caught here and are left to the JAX-RS
 * runtime.
 */
package syneza.cardtocloud.jaxrs;

import com.google.common.base.Strings;

import syneza.cardtocloud.CardInfo;
import syneza.cardtocloud.CardInformation;
import syneza.cardtocloud.FlowGenCardFilesContent;
import syneza.cardtocloud.FlowGenCardSettings;
import syneza.cardtocloud.cardsettings.WriteableVolumeList;
import syneza.cardtocloud.model.CardSettings;
import syneza.cardtocloud.model.NightProfileCardData;
import syneza.cardtocloud.service.CardService;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import lombok.AllArgsConstructor;

@AllArgsConstructor(onConstructor=@__(@Inject))
@Path("/")
public class CardResource {

    private final CardService cardService;
    
    /**
     * Message of the IllegalArgumentException thrown when any required query parameter is missing
     * or empty.
     */
    private static final String INVALID_PARAMS = "Invalid Params";
    
    @Path("/cardInformation")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCardInformation() throws Exception{
        CardInformation cardInformation = cardService.getCardInformation();
        return Response.ok(cardInformation).build();
    }
    
    /**
     * Returns whatever settings object the service gives back for the supplied card identity; all
     * five parameters must be non-empty.
     */
    @Path("/settingsInformation")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSettingsDataOnCard(@QueryParam("serialNumber") String serialNo, @QueryParam("metaDataId") String metaDataId, @QueryParam("versionId") String versionId, 
            @QueryParam("startDate") String startDate, @QueryParam("nightProfileEnabled") String nightProfileEnabled) throws Exception{
        CardInfo cardInfo = validateAndGetCardInfo(serialNo, metaDataId, versionId, startDate, nightProfileEnabled);
        FlowGenCardSettings settingsData = cardService.findSettingsDataOnCardIfCardIsSame(cardInfo);
        return Response.ok(settingsData).build();
    }
    
    /**
     * Same parameters and validation as settingsInformation; only the service call and the result
     * type differ.
     */
    @Path("/summaryInformation")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSummaryDataOnCard(@QueryParam("serialNumber") String serialNo, @QueryParam("metaDataId") String metaDataId, @QueryParam("versionId") String versionId, 
            @QueryParam("startDate") String startDate, @QueryParam("nightProfileEnabled") String nightProfileEnabled) throws Exception{
        CardInfo cardInfo = validateAndGetCardInfo(serialNo, metaDataId, versionId, startDate, nightProfileEnabled);
        FlowGenCardFilesContent summaryData = cardService.findSummaryDataOnCardIfCardIsSame(cardInfo);
        return Response.ok(summaryData).build();
    }

    /**
     * Same parameters and validation as settingsInformation, returning night profile data from the
     * service.
     */
    @Path("/nightprofileInformation")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getNightProfileDataOnCard(@QueryParam("serialNumber") String serialNo, @QueryParam("metaDataId") String metaDataId, @QueryParam("versionId") String versionId, 
            @QueryParam("startDate") String startDate, @QueryParam("nightProfileEnabled") String nightProfileEnabled) throws Exception{
        CardInfo cardInfo = validateAndGetCardInfo(serialNo, metaDataId, versionId, startDate, nightProfileEnabled);
        NightProfileCardData data = cardService.findNightProfileOnCardIfCardIsSame(cardInfo);
        return Response.ok(data).build();
    }
    
    /**
     * The request body is deserialized from JSON into CardSettings; success returns 200 with no
     * entity.
     */
    @Path("/cardSettings")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response writeSettingsToCard(CardSettings cardSettings) throws Exception{
        cardService.writeSettingsToCard(cardSettings);
        return Response.ok().build();
    }

    @Path("/cardSettings/volumes")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getVolumes() throws Exception{
        WriteableVolumeList volumeList = cardService.getVolumes();
        return Response.ok(volumeList).build();
    }
    
    /**
     * Validation runs first, so a CardInfo is only built from five non-empty strings.
     */
    private CardInfo validateAndGetCardInfo(String serialNo, String metaDataId, String versionId, String startDate, String nightProfileEnabled) {
        validateParams(serialNo, metaDataId, versionId, startDate, nightProfileEnabled);
        return getCardInfo(serialNo, metaDataId, versionId, startDate, nightProfileEnabled);
    }
    
    private CardInfo getCardInfo(String serialNo, String metaDataId, String versionId, String startDate, String nightProfileEnabled) {
        // Values pass through unchanged in constructor order, with no trimming or parsing.
        return new CardInfo(serialNo, metaDataId, versionId, startDate, nightProfileEnabled);
    }

    private void validateParams(String serialNo, String metaDataId, String versionId, String startDate,
            String nightProfileEnabled) {
        // Checks only for null or empty, not for format. startDate=abc passes, while a request
        // that omits nightProfileEnabled or sends it empty fails.
        if (Strings.isNullOrEmpty(serialNo) || Strings.isNullOrEmpty(metaDataId) || Strings.isNullOrEmpty(versionId) || Strings.isNullOrEmpty(startDate)
                || Strings.isNullOrEmpty(nightProfileEnabled)) {
            throw new IllegalArgumentException(INVALID_PARAMS);
        }
    }
}

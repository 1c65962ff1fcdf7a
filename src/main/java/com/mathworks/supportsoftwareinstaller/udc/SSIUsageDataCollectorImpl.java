/*
 * Gathers installer usage data in memory and turns it into events for the usage-data web client.
 * Callers feed values through addData: per-instruction-set values go onto the record chosen by the
 * latest display name, and session values go into a key/value map. prepareDataForTransmission then
 * builds an XML payload and per-key events, all stamped with one fresh session key and one date.
 * sendData later posts the collected events, waiting a bounded time. When an environment variable
 * names a file, the payload and key/value pairs are also appended to it.
 */
package com.mathworks.supportsoftwareinstaller.udc;

import com.mathworks.install.udc.UdcResourceRetriever;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_impl.udc.UdcClientTask;
import com.mathworks.install_impl.udc.UdcResourceRetrieverImpl;
import com.mathworks.instructionset.udc.InstrSetUdcSerializable;
import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.mlwebservices.ws_client_core.DefaultMathWorksWebServiceClientConfigurator;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.udc.client.UDCClientImpl;
import com.mathworks.webservices.udc.client.ssi.InstructionSetData;
import com.mathworks.webservices.udc.client.ssi.ProductData;
import com.mathworks.webservices.udc.client.ssi.SsiUdcData;
import com.mathworks.webservices.udc.client.ssi.Utils;
import com.mathworks.webservices.udc.model.Event;
import com.mathworks.webservices.udc.model.Events;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;

public class SSIUsageDataCollectorImpl implements UsageDataCollector
{
	/**
	 * Any value of this environment variable, even an empty one, makes sendData return without
	 * sending.
	 */
	private static final String MW_SSI_DISABLE_EVENTS = "MW_SSI_DISABLE_EVENTS";
	
	private static final String APPLICATION_NAME = "SSI";
    
    private static final String APPLICATION_VERSION = "1.0";
    
    // Used in EventKey
    private static final String SSI_XML_DATA_EVENT_KEY = "SSI_XML_DATA";
    
    // If the environment variable MW_SSI_DDUX_LOG is set, the data sent to UDC is also appended
    // to the file whose path it holds
    static final String MW_SSI_DDUX_LOG = "MW_SSI_DDUX_LOG";
    
    // Token used when no URL token is given
    static final String OFFLINE_TOKEN = "00000000-0000-0000-0000-000000000000";
    
    // 15 seconds is maximum permitted time to send messages to UDC server
    static final long LOG_EVENTS_TIMEOUT = 15;
    
    // private data members
    private final UdcResourceRetriever resourceRetriever;
    /**
     * An EnumMap, so every loop over it visits keys in the enum's declaration order.
     */
    private final Map<UsageDataCollectorKey, Object> keyValueMap;
    /**
     * Instruction-set records keyed by display name; each name maps to exactly one record.
     */
    private final Map<String, InstrSetUdcSerializable> instrSetMap;
    private final SsiUdcData ssiUdcData;
    private final ClientConfiguration clientConfiguration;
    private final UDCClientImpl udcClient;
    /**
     * Events built by prepareDataForTransmission and posted by sendData.
     */
    private final Events eventsList;
    /**
     * Stays null when logging is off or the log file could not be opened; sendToLog then does
     * nothing.
     */
    private BufferedWriter bufferedWriter;
    
    // private data members relevant to the session
    private InstrSetUdcSerializable currentInstrSet;
    /**
     * Passed to the client as the application version in sendData; stays empty unless
     * SESSION_DATA_RELEASE_FAMILY is added.
     */
    private String releaseFamily;
    /**
     * Replaced with a random UUID each time data is prepared, and copied into every event created
     * afterwards.
     */
    private String sessionKey;
    
    public SSIUsageDataCollectorImpl()
    {
        keyValueMap = new EnumMap(UsageDataCollectorKey.class);
        instrSetMap = new HashMap<String, InstrSetUdcSerializable>();
        ssiUdcData = new SsiUdcData();
        clientConfiguration = new ClientConfiguration();
        udcClient = new UDCClientImpl(clientConfiguration);
        eventsList = new Events();
        resourceRetriever = new UdcResourceRetrieverImpl(new String[] { "com.mathworks.supportsoftwareinstaller.resources.RES_Udc_Keys_ssi_notranslation" });
        releaseFamily = "";
        sessionKey = "";
        
        // Must run after udcClient is assigned, since it configures that instance with the service
        // endpoint.
        configureUdcClient();
        configureLogging();
    }
    
    /**
     * Turn on logging only if the environment variable MW_SSI_DDUX_LOG is set
     */
    private void configureLogging()
    {
        final String logFilePath = System.getenv(MW_SSI_DDUX_LOG);
        
        boolean doLogging = logFilePath != null && logFilePath.isEmpty() == false;
        
        if (doLogging)
        {
            final File file = new File(logFilePath);
            
            try
            {
                // The second argument opens the file in append mode, so each run adds to earlier
                // output instead of replacing it.
                bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            }
            catch (final IOException e)
            {
                // An unopenable log file leaves logging off rather than failing construction.
                bufferedWriter = null;
            }
        }
    }
    
    private void configureUdcClient()
    {
        final String udcEndPoint = WSEndPoints.getUDCEndPoint();
        final DefaultMathWorksWebServiceClientConfigurator clientConfigurator = new DefaultMathWorksWebServiceClientConfigurator(udcEndPoint);
        
        clientConfigurator.configureClient(udcClient);
    }
    
    private void setCurrentInstrSet(final String displayName)
    {
        // Reusing an existing record means values added later under a repeated display name update
        // that same record.
        if (!instrSetMap.containsKey(displayName))
        {
        	final InstrSetUdcSerializable instrSetUdcSerializable = new InstrSetUdcSerializable();
            instrSetUdcSerializable.setDisplayName(displayName);
            instrSetMap.put(displayName, instrSetUdcSerializable);
            currentInstrSet = instrSetUdcSerializable;
        }
        else
        {
            currentInstrSet = instrSetMap.get(displayName);
        }
    }
    
    public void addData(final UsageDataCollectorKey dataKey, final Object data)
    {
        Long dataLong;
        
        // INSTR_SET_DATA_DOWNLOAD_TIME, _SIZE, _SUCCESS and _URL write to currentInstrSet, so an
        // INSTR_SET_DATA_DISPLAY_NAME must be added first to choose the record.
        switch (dataKey)
        {
            case INSTR_SET_DATA_DISPLAY_NAME:
            	setCurrentInstrSet((String) data);
                break;
            case INSTR_SET_DATA_DOWNLOAD_TIME:
            	dataLong = (Long) data;
                currentInstrSet.setDownloadTime(dataLong);
                break;
            // Besides setting the record's size, adds it to a running session total: sizes 100
            // then 250 leave the total at 350.
            case INSTR_SET_DATA_DOWNLOAD_SIZE:
            	dataLong = (Long) data;
                currentInstrSet.setDownloadSize(dataLong);
                if (keyValueMap.containsKey(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_SIZE))
                {
                    dataLong += (Long) keyValueMap.get(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_SIZE);
                }
                keyValueMap.put(UsageDataCollectorKey.SESSION_DATA_TOTAL_DOWNLOAD_SIZE, dataLong);
                break;
            case INSTR_SET_DATA_DOWNLOAD_SUCCESS:
                currentInstrSet.setDownloadSuccess((Boolean) data);
                break;
            case INSTR_SET_DATA_DOWNLOAD_URL:
                currentInstrSet.setDownloadURL((String) data);
                break;
            // Only the first start time is kept; later values are ignored.
            case SESSION_DATA_START_TIME:
                if (!keyValueMap.containsKey(dataKey))
                {
                    keyValueMap.put(dataKey, data);
                }
                break;
            case PRODUCT_DATA_ADD_PRODUCT_DATA:
                ssiUdcData.getProductData().add((ProductData) data);
                break;
            // Values for these four keys are dropped without being stored.
            case USAGE_DATA_LINUX_KERNEL_VERSION:
            case USAGE_DATA_EXIT_STATUS:
            case USAGE_DATA_COMMAND_LINE_ARGUMENTS:
            case USAGE_DATA_MODE:
            	break;
            case SESSION_DATA_RELEASE_FAMILY:
            	releaseFamily = (String)data;
            	break;
            // Concatenates chain text, skipping text already present: "A" then "B" stores "AB";
            // adding "A" again leaves "AB".
            case USAGE_DATA_CERTIFICATE_CHAIN:
                final String previous = (String)keyValueMap.get(dataKey);
                final boolean containsNewData = (previous != null && previous.contains((String)data) == false);
                
            	if (previous != null)
            	{
            		if (containsNewData)
                	{
            			keyValueMap.put(dataKey, previous + data);
                	}
            	}
            	else
            	{
            		keyValueMap.put(dataKey, data);
            	}
            	break;
            default:
                keyValueMap.put(dataKey, data);
                break;
        }
    }
    
    
    public Object getData(final UsageDataCollectorKey dataKey)
    {
        return keyValueMap.get(dataKey);
    }
    
	public void removeData(UsageDataCollectorKey dataKey) {
        keyValueMap.remove(dataKey);
	}
    
    @Override
	public void prepareDataForTransmission(String answer)
    {
    	// Data is prepared only when the argument parses as true.
    	final boolean shouldPrepare = Boolean.parseBoolean(answer);
    	
    	if (shouldPrepare)
    	{
    		// Generated before any event is created, because createEvent copies the current
    		// session key into each event.
    		sessionKey = UUID.randomUUID().toString();
    		
    		// One date shared by the XML event and all key/value events of this preparation.
    		final Date now = new Date();

    		// Both fill ssiUdcData, so they must run before the marshalling below.
    		prepareInstructSetData();
    		
    		prepareXMLData();
    		
    		prepareKeyValueData(now);
    		
    		// The compact XML goes into the event; a second, pretty-printed marshalling is written
    		// only to the log.
    		final String xml = marshalXml(false);
    		
    		final Event event = createEvent(SSI_XML_DATA_EVENT_KEY, xml, now);
    		eventsList.getEvent().add(event);
    		
    		sendToLog(marshalXml(true));
    		
    		logKeyValuePairs();
    		
    		sendToLog("Session Key: " + sessionKey);
	    }
    }
    
    /**
     * Fills the payload's instruction-set list from the INSTR_SET_DATA_SERIALIZED list when that
     * key is present, otherwise from the records built through addData.
     */
    private void prepareInstructSetData()
    {
    	@SuppressWarnings("unchecked")
		final List<InstrSetUdcSerializable> fromResults = (List<InstrSetUdcSerializable>) keyValueMap.get(UsageDataCollectorKey.INSTR_SET_DATA_SERIALIZED);
    	
    	final List<InstructionSetData> toUDC = ssiUdcData.getInstructionSetData();
    	
    	if (fromResults != null)
    	{
    		for (final InstrSetUdcSerializable ssiUdcSerial : fromResults)
    			toUDC.add(createInstructionSetData(ssiUdcSerial));
    	}
    	else
    	{
    		for (final InstrSetUdcSerializable instrSetUdcSerializable : instrSetMap.values())
    		{
    			final InstructionSetData isd = new InstructionSetData();
    			
    			isd.setDisplayName(instrSetUdcSerializable.getDisplayName());
    			
    			// Download fields are copied only for records that have a non-empty download URL.
    			if (!instrSetUdcSerializable.getDownloadURL().isEmpty())
    			{
    				captureDownloadDetails(instrSetUdcSerializable, isd);
    			}
    			
    			toUDC.add(isd);
    		}	
    	}
	}
    
    private void captureDownloadDetails(final InstrSetUdcSerializable instrSetUdcSerializable, final InstructionSetData instructionSetData)
	{
		instructionSetData.setDownloadUrl(instrSetUdcSerializable.getDownloadURL());
		instructionSetData.setDownloadSize(instrSetUdcSerializable.getDownloadSize());
		instructionSetData.setDownloadSuccess(instrSetUdcSerializable.isDownloadSuccess());
		instructionSetData.setDownloadTime(instrSetUdcSerializable.getDownloadTime());
	}


	/**
	 * For each key outside the instrset., product. and usage. groups, calls the SsiUdcData setter
	 * named by the key's resource text.
	 */
	private void prepareXMLData()
    {
    	for (final UsageDataCollectorKey usageDataCollectorKey : keyValueMap.keySet())
        {
        	final String key = usageDataCollectorKey.getKeyText();
        	
        	final boolean isInstrSet = key.startsWith("instrset.");
        	final boolean isProduct = key.startsWith("product.");
        	final boolean isUsage = key.startsWith("usage.");
        	
        	if ((isInstrSet || isProduct || isUsage) == false)
        	{
        		// The resource text is the name of the SsiUdcData setter.
        		final String setMethodName = resourceRetriever.getResourceText(usageDataCollectorKey);
        		
        		final Object value = keyValueMap.get(usageDataCollectorKey);
        		
        		// A null value is logged and skipped before any lookup.
        		if (value == null)
        		{
        			SupportSoftwareLogger.logMessage("Error: null value for " + usageDataCollectorKey);
        			continue;
        		}
        		
        		if (setMethodName.isEmpty())
        		{
        			SupportSoftwareLogger.logMessage("Error: Empty set method for " + usageDataCollectorKey);
        		}
        		else
        		{
        			try
        			{
        				final Class<?> valueClass = value.getClass();
        				// getMethod matches parameter types exactly, so a Long value finds
        				// setX(Long) but not setX(long); a lookup or invoke failure is logged and
        				// the key skipped.
        				final Method setMethod = SsiUdcData.class.getMethod(setMethodName, valueClass);
        				setMethod.invoke(ssiUdcData, value);
        			}
        			catch (final Exception ex)
        			{
        				SupportSoftwareLogger.logMessage(ex.getMessage());
        			}
        		}
        	}
    	}
    }
    
    /**
     * Each usage.* key becomes its own event, with the resource text as event key and the value's
     * toString as event data.
     */
    private void prepareKeyValueData(final Date now)
    {
    	for (final UsageDataCollectorKey usageDataCollectorKey : keyValueMap.keySet())
        {
        	final String key = usageDataCollectorKey.getKeyText();
        	
        	final boolean isUsage = key.startsWith("usage.");
        	
        	if (isUsage)
        	{
        		final String keyText = resourceRetriever.getResourceText(usageDataCollectorKey);
        		
        		final Object object = keyValueMap.get(usageDataCollectorKey);
        		
        		final String eventData = object.toString();
        		
        		final Event event = createEvent(keyText, eventData, now);
        		
        		eventsList.getEvent().add(event);
        	}
        }
    }

	/**
	 * Converts one serialized record into payload form, then adds download details from the record
	 * of the same display name held by this collector.
	 */
	private InstructionSetData createInstructionSetData(final InstrSetUdcSerializable serializable)
	{
		// prepare instruction set data
		final InstructionSetData isd = new InstructionSetData();
		
		final String displayName = serializable.getDisplayName();
		isd.setDisplayName(displayName);
		
		final int processExitValue = serializable.getProcessExitValue();
		// Widens the int exit value to the long the payload setter takes.
		isd.setProcessExitValue((long)processExitValue);
		
		final String registryCheckStatus = serializable.getRegistryCheckStatus();
		isd.setRegistryCheckStatus(registryCheckStatus);
		
        final List<List<String>> expandedCommands = serializable.getExpandedCommands();
        
		// Example: commands [["a","b"],["c"]] become "<command>a b </command><command>c
		// </command>"; trim only touches the ends, so the space before each closing tag stays.
		if (expandedCommands.isEmpty() == false)
		{
			StringBuilder sb = new StringBuilder();
			
			for (final List<String> expandedCommand : expandedCommands)
			{
				sb.append("<command>");
				
				for (final String command : expandedCommand)
				{
					sb.append(command);
					sb.append(' ');
				}
				
				sb.append("</command>");
			}
			
			isd.setExpandedCommand(sb.toString().trim());
		}
		
		if (instrSetMap.containsKey(displayName))
		{
			final InstrSetUdcSerializable instrSetUdcSerializable = instrSetMap.get(displayName);
		
			if (!instrSetUdcSerializable.getDownloadURL().isEmpty())
    		{
    			captureDownloadDetails(instrSetUdcSerializable, isd);
    		}
		}
		
		return isd;
	}

	
	private Event createEvent(final String eventKey, final String data, final Date now)
	{
		final Event event = new Event();
		
		event.setEventDate(now);
		event.setEventKey(eventKey);
		event.setEventData(data);
		event.setSessionKey(sessionKey);
		// The component is always set to an empty string.
		event.setApplicationComponent("");
		
		return event;
	}
    
    /**
     * Returns an empty string when marshalling fails, after writing the error to the log file.
     */
    private String marshalXml(final boolean prettyXml)
    {
    	final Utils utils = new Utils();
    	String result = "";
    	
    	try
    	{
    		// SsiUdcData object is marshalled into XML
    		result = utils.convertSsiUdcObjToString(ssiUdcData, prettyXml);
    	}
    	catch (final JAXBException e)
    	{
    		sendToLog(e.getMessage());
    	}
		
    	return result;
    }
    
    public void transmitData()
    {
    }
    
    public void sendData(final String urlToken)
    {
    	final String disableEvents = System.getenv(MW_SSI_DISABLE_EVENTS);
    	
    	final boolean areEventsDisabled = disableEvents != null;
    	
    	if (areEventsDisabled)
    	{
    		return;
    	}
    			
    	// The release family gathered through addData is sent as the application version.
    	udcClient.setApplicationVersion(releaseFamily);
    	udcClient.setApplicationName(APPLICATION_NAME);
    	udcClient.setClientString(APPLICATION_NAME + '_' + APPLICATION_VERSION);
    	udcClient.setLocale(Locale.getDefault().toString());
    	
    	// Empty tokens are replaced with OFFLINE_TOKEN; a non-empty one is passed through as
    	// given.
    	if (urlToken.isEmpty() == false)
    	{
    		udcClient.setToken(urlToken);
    	}
    	else
    	{
    		udcClient.setToken(OFFLINE_TOKEN);
    	}

    	final ExecutorService executorService = Executors.newSingleThreadExecutor();
    	
		try
		{
			// Runs the post on a separate thread so the caller waits at most LOG_EVENTS_TIMEOUT
			// seconds; the task reports its own failure as a returned exception rather than
			// throwing.
			final Future<Exception> future = executorService.submit(new UdcClientTask(udcClient, eventsList));
			final Exception exception = future.get(LOG_EVENTS_TIMEOUT, TimeUnit.SECONDS);
			
			if (exception != null)
			{
				SupportSoftwareLogger.logException(exception);
			}
		}
		catch (final TimeoutException | ExecutionException | InterruptedException exception1)
		{
			SupportSoftwareLogger.logException(exception1);
		}
    	
    	// shutdown stops the executor from accepting tasks but does not interrupt a post still
    	// running after a timeout.
    	executorService.shutdown();
    }
    
	private void logKeyValuePairs()
	{
		// Writes the usage.* key/value pairs to the log file
		for (final Map.Entry<UsageDataCollectorKey, Object> next : keyValueMap.entrySet())
		{
			final UsageDataCollectorKey key = next.getKey();
			final String keyText = key.getKeyText();
			
			final boolean isUsage = keyText.startsWith("usage.");
			
			if (isUsage)
			{
				final Object value = next.getValue();
				// Each line has the form resource text, a colon, then the value's string form.
				final String keyValue = resourceRetriever.getResourceText(key) + ':' + value;
				sendToLog(keyValue);
			}
		}
	}
	
	/**
	 * Delegates to the configured client.
	 */
	public void ping()
	{
		udcClient.ping();
	}
    
	/**
	 * Each message ends with a newline and is flushed right away, so the file holds everything
	 * logged so far; write errors are ignored.
	 */
	private void sendToLog(final String message)
    {
    	if (bufferedWriter != null)
    	{
	        try
	        {
	        	bufferedWriter.write(message + '\n');
	        	bufferedWriter.flush();
	        }
	        catch (final IOException e)
	        {
	        }
    	}
    }
}

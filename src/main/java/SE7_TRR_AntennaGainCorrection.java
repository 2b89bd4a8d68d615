/*
 * A post-processing plug-in that records each interfering link's geometry, victim receiver antenna
 * gain and interference levels, then randomly shifts the gain and interference of interferers that
 * lie close to the victim receiver and within the first side lobe angle. process drives it by
 * event number: the first events reset the record list and derive the side lobe gain and
 * correction radius, middle events collect and then correct records, and the last event sums
 * interference per system back into the results and can write all records to an XML file behind a
 * progress window. All records live in one Vector that later steps read by index, so collectData
 * must run before considerAntennaGain in each event. The five user parameters are exchanged by ids
 * 1 to 5, and check repairs an empty path or filename before a run.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.seamcat.mathematics.Mathematics;
import org.seamcat.model.plugin.ConsistencyCheck;
import org.seamcat.model.plugin.Function2D;
import org.seamcat.model.plugin.InterferingLink;
import org.seamcat.model.plugin.ParameterFactory;
import org.seamcat.model.plugin.PluginDistribution;
import org.seamcat.model.plugin.PostProcessingPlugin;
import org.seamcat.model.plugin.ScenarioInfo;

/**
 * Implements both the post-processing callback and the consistency check, so check can repair the
 * path and filename fields that process later reads.
 */
public class SE7_TRR_AntennaGainCorrection implements PostProcessingPlugin, ConsistencyCheck {

	private PluginDistribution defaultDistribution;
    private boolean checkPassed;
    
    /**
     * One record per interfering link per processed event, in arrival order; initPlugin recreates
     * it, so records from an earlier run are dropped when a new one starts.
     */
    public Vector <TacticalRelayData> tacticalRelayDataCollection; // data of tactical relays
    /**
     * Scratch reference reused by collectData; each iteration points it at a fresh record that the
     * collection then holds.
     */
    private TacticalRelayData singleDataSet;

    /**
     * Half width in degrees of the region treated as main beam (parameter 2); both the side lobe
     * gain lookup and the direction test in considerAntennaGain use it.
     */
    private double angleFirstSideLobe = 17; //MANDATORY
    /**
     * Parameter 1: interferers closer than this get their IRSS forced to -200 in collectData, and
     * it also scales distanceAtMaxGain.
     */
    private double distanceToBS = 0.25; // in [km]
    /**
     * Radius inside which gain correction applies, derived once in initPlugin.
     */
    private double distanceAtMaxGain;
    private double gainFirstSideLobe;
    private double maxGain;
    private Boolean shouldBeSaved = false;
    /**
     * Parameters 4 and 5; the export goes to pathToSave + backslash + filename + .xml.
     */
    private String pathToSave = "E:/position";
    private String filename = "exportAngles";

    private Boolean distanceToBSasLimit = true;

    private ProgressBarStoreFileSE7 progressBar;

    
    
	public void init(ParameterFactory param) {
		 defaultDistribution = param.createDistribution(PluginDistribution.DistributionType.DiscreteUniform,
		         new double[]{0.0, 360.0});
		 
	}

	public void cleanUp() {

	}

	public String getDescription() {
		return "This plug-in is to suit antenna gain to distance within the beam width given by the " +
		         "MANDATORY angle of the first side lobe";
	}

	/**
	 * Events below 2 only initialise, so they add no records; the last event only aggregates and
	 * exports, so its own interferers are not recorded; events in between collect and then
	 * correct, in that order because the correction reads the records just appended.
	 */
	public void process(ScenarioInfo scenario) {

         if (scenario.getCurrentEventNumber() < 2) {
            initPlugin(scenario);
         } else if (scenario.getCurrentEventNumber() == scenario.getTotalNumberOfEvents()) {

            updateIRSS(scenario);

            if (shouldBeSaved) {
                // The window only signals that the synchronous write is running, titled with the
                // file name.
                progressBar = new ProgressBarStoreFileSE7(filename);
                progressBar.init();

                createXMLoutput();
                
                progressBar.stop();
            }
         } else {

            collectData(scenario);
            considerAntennaGain(scenario);
        }
	}
    
    private void createXMLoutput() {

        // With the defaults this gives E:/position\exportAngles.xml.
        final String pathToSaveFile = pathToSave + "\\" + filename + ".xml";

        // try-with-resources closes the writer even when a write fails, before the catch retries.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(pathToSaveFile))) {

                final String xmlDeclaration = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>";
                final String xmlRoot = "result";
                final String xmlElement = "snapshot";

                    out.write(xmlDeclaration);
                    out.newLine();
                    out.write("<" + xmlRoot + ">");
                    out.newLine();

                String element = "";

                // One snapshot element per record with attributes in a fixed order; angleSimulated
                // carries the unfolded 0..360 direction while antennaDirection carries the folded
                // 0..180 one.
                for (int i=0; i < tacticalRelayDataCollection.size(); i++) {

                   element = "<" + xmlElement;
                   element = element + " id = \"" + tacticalRelayDataCollection.get(i).id ;
                   element = element + " \" linkID = \"" + tacticalRelayDataCollection.get(i).linkID ;
                   element = element + " \" antennaGain = \"" + tacticalRelayDataCollection.get(i).antennaGain ;
                   element = element + " \" antennaGainCorrected = \"" + tacticalRelayDataCollection.get(i).antennaGainCorrected ;
                   element = element + " \" antennaDirection = \"" + tacticalRelayDataCollection.get(i).antennaDirection ;
                   element = element + " \" angleSimulated = \"" + tacticalRelayDataCollection.get(i).directionSimulated ;
                   element = element + " \" distanceToBS = \"" + tacticalRelayDataCollection.get(i).distanceToBS;
                   
                    element = element + "\"" + ">" ;
                    element = element + "</" + xmlElement + ">";

                   out.write(element);
                   out.newLine();
                }
                    out.write("</" + xmlRoot + ">");

        } catch (IOException e) {
                    // On a write failure the path becomes "C:" and the whole file is rewritten from
                    // the start once; if that fails too, the export is given up.
                    if (pathToSave.equals("C:")) {
                        e.printStackTrace();
                        return;
                    }
                    // The changed path persists, so getParameterValue(4) reports C: afterwards and
                    // a second failure stops the recursion.
                    pathToSave = "C:";
                    createXMLoutput();
        }
    }

    /**
     * Replaces each system's IRSS results with the power sum of its records: each dB value becomes
     * linear via 10^(x/10), the values are summed, and the sum goes back to dB via 10*log10. For
     * example two records of -100 give 2e-10, about -97.0.
     */
    private void updateIRSS(ScenarioInfo scenario) {

        final int numberOfSimulatedSystems = getNumberOfSimulatedSystems();        
        // Sized so system k sits at index k; records with linkID below 1 match no index and are
        // left out of every sum.
        double[] sumUnw = new double[numberOfSimulatedSystems + 1]; // 0'th element unused
        double[] sumBlock = new double[numberOfSimulatedSystems + 1];

        // With one system and one interfering link the simulated results are left as they are.
        if (numberOfSimulatedSystems > 1 || scenario.getNumberOfInterferingLinks() > 1) {
                for(int i=0; i<tacticalRelayDataCollection.size(); i++){
                    for(int j = 1; j <= numberOfSimulatedSystems; j++) {
                        if (tacticalRelayDataCollection.get(i).linkID == j) {
                            sumUnw[j]   +=  Math.pow(10.0,tacticalRelayDataCollection.get(i).iRSSunw / 10.0);
                            sumBlock[j] +=  Math.pow(10.0,tacticalRelayDataCollection.get(i).iRSSblock / 10.0);
                        }
                    }
                }

                // A system with no records keeps a sum of 0, and Math.log10(0) gives negative
                // infinity.
                for(int k = 1; k <= numberOfSimulatedSystems; k++) {

                    scenario.getProcessingResults().setIRSSUnwanted(k, 10.0*Math.log10(sumUnw[k]));
                    scenario.getProcessingResults().setIRSSBlocking(k, 10.0*Math.log10(sumBlock[k]));
                }
        }
    }

    /**
     * Takes the largest linkID but never less than 1, so an empty collection still yields one
     * system.
     */
    private int getNumberOfSimulatedSystems () {

        int numberOfSystems = 1;

        for (int i=0; i < tacticalRelayDataCollection.size(); i++) {
            numberOfSystems = Math.max(numberOfSystems, tacticalRelayDataCollection.get(i).linkID);
        }
        return numberOfSystems;
    }

   /**
    * Works on the records collectData appended for the current event, taken as one per interfering
    * link, and writes the correction into both the corrected gain and the stored IRSS values.
    */
   private void considerAntennaGain(ScenarioInfo scenario) {

       double gainCorrection = 0d;
       
        // Only this event's records, so that each record is corrected once.
        for(int i=tacticalRelayDataCollection.size() - scenario.getNumberOfInterferingLinks(); i<tacticalRelayDataCollection.size(); i++){
            // Correction applies only closer than distanceAtMaxGain and within the first side lobe
            // angle. antennaDirection is already folded to 0..180 at this point.
            if (tacticalRelayDataCollection.get(i).distanceToBS < distanceAtMaxGain && tacticalRelayDataCollection.get(i).antennaDirection <= angleFirstSideLobe) {
                // Example: a side lobe gain of -3 and a gain of 10 give a correction in (-13, 0];
                // a draw of 0.5 gives -6.5 and a corrected gain of 3.5.
                gainCorrection = getGainCorrection(tacticalRelayDataCollection.get(i), scenario);
                double corrected = tacticalRelayDataCollection.get(i).antennaGain + gainCorrection;
                // Caps the corrected gain at the uncorrected one, so when the side lobe gain
                // exceeds the gain the stored corrected gain stays equal to antennaGain.
                corrected = Math.min(tacticalRelayDataCollection.get(i).antennaGain, corrected);
                tacticalRelayDataCollection.get(i).antennaGainCorrected = corrected;

                // change IRSS:
                //TODO: check in here wether case for block needs different treatment
                tacticalRelayDataCollection.get(i).iRSSunw      +=  gainCorrection;
                // The IRSS values move by the drawn correction itself, not by the capped gain
                // difference.
                tacticalRelayDataCollection.get(i).iRSSblock    +=  gainCorrection;
            }
        }

    }

    /**
     * Random gain correction between 0 and the difference of the first side lobe gain
     * (from the antenna pattern, no reference to the interferer) and the antenna gain
     * towards the interferer.
     */
    private double getGainCorrection(TacticalRelayData tacticalRelayData, ScenarioInfo scenario) {

        //TODO: check for background sources 'getAntennaGain' meaningful?(currently set to irss = '-200' in that case)

        return Math.random() * (gainFirstSideLobe - tacticalRelayData.antennaGain);
    }

    /**
     * Resets the record list and derives the correction radius from the free-space loss formula;
     * its frequency terms cancel, leaving distanceToBS * 10^(-gainFirstSideLobe/20). With 0.25 km
     * and a side lobe gain of -6 dB the radius is about 0.50 km; with +6 dB it is 0.125 km.
     */
    private void initPlugin(ScenarioInfo scenario) {
        tacticalRelayDataCollection = new Vector <TacticalRelayData>();
       
        gainFirstSideLobe   = getAntennaGainFirstSideLobe(scenario, angleFirstSideLobe); // [dB]        
        maxGain             = scenario.getVictimLink().getReceiver().getAntennaGain();

        // distance for FSPL at max. antenna gain
        final double lossAtDistanceToBS  = 32.4 + 20*Math.log10(scenario.getVictimLink().getFrequency()) +
            20 * Math.log10(distanceToBS) ; // [dB]
        // in the area where you consider gain correction ( border proceeding point) --> no heightGainDiff!
        distanceAtMaxGain   = Math.pow(10.0, (lossAtDistanceToBS + (- gainFirstSideLobe) - 32.4
                       -20 * Math.log10 (scenario.getVictimLink().getFrequency()))/20 );

        System.out.println(distanceAtMaxGain);
    }

     /**
      * Evaluates the receiver's spherical pattern at zero elevation, where the combined angle
      * equals the given azimuth for 0..180, so 17 gives 17. If evaluation throws, the trace is
      * printed and 0 is returned.
      */
     private double getAntennaGainFirstSideLobe(ScenarioInfo scenario, double angleFirstSideLobe) {

        Function2D antennaPattern = scenario.getVictimLink().getReceiver().getSphericalAntennaPattern();

        double antennaGain = 0.0;

        try {
                double  sphericalAngle = Mathematics.acosD(Mathematics.cosD(0) * Mathematics.cosD(angleFirstSideLobe));
                antennaGain = antennaPattern.evaluate(sphericalAngle);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return antennaGain;
    }

    /**
     * Appends one record per interfering link of the current event and sets every field that
     * considerAntennaGain, updateIRSS and the export read; antennaGainCorrected starts equal to
     * antennaGain, so uncorrected records export the same value twice.
     */
    private void collectData(ScenarioInfo scenario) {

        for (InterferingLink ilk : scenario.getInterferingLinks()) {

             singleDataSet = new TacticalRelayData();
             singleDataSet.id           = ilk.getLinkIndex();
             singleDataSet.linkID       = ilk.getOrigLinkIndex();
             singleDataSet.distanceToBS = scenario.getVictimLink().getReceiver().getDistanceTo(ilk.getTransmitter());
             singleDataSet.iRSSunw      = ilk.getIRSSUnwanted();
             singleDataSet.iRSSblock    = ilk.getIRSSBlocking();
             singleDataSet.antennaElevation = scenario.getVictimLink().getReceiver().getAntennaElevation();
             double angleSimulated = getAntennaDirection(scenario, ilk);
             singleDataSet.directionSimulated = angleSimulated;

             singleDataSet.antennaDirection = angleSimulated;

             // Folds the direction onto 0..180 off boresight, so 200 becomes 160; the side lobe
             // test and the gain lookup both use the folded value.
             if (angleSimulated > 180) {
                 singleDataSet.antennaDirection = 360 - angleSimulated;
             }
             // Needs antennaDirection, distanceToBS and antennaElevation already set, because
             // getAntennaGain reads them from the record.
             singleDataSet.antennaGain  = getAntennaGain(scenario, singleDataSet, ilk);

             // Interferers inside the minimum distance get -200 for both IRSS values, which adds
             // only 1e-20 to updateIRSS's linear sums.
             if (singleDataSet.distanceToBS < distanceToBS) {
                 singleDataSet.iRSSunw   = -200;
                 singleDataSet.iRSSblock = -200;
             }
             singleDataSet.antennaGainCorrected = singleDataSet.antennaGain;

             tacticalRelayDataCollection.add(singleDataSet);
        }
    }

    /**
     * Adds the elevation toward the interferer, computed from the distance and the height
     * difference scaled by 1/1000, to the receiver's own elevation. It then maps elevation and
     * folded azimuth to one off-axis angle acos(cos(el)*cos(az)) for the pattern; for el 0 and az
     * 30 that angle is 30. A pattern failure prints its trace and yields 0.
     */
    private double getAntennaGain(ScenarioInfo scenario, TacticalRelayData singleDataSet, InterferingLink ilk) {

        double antennaGain = 0.0;
        // if transmitter is above receiver, subtrahent is positive... which means the angle of 'view' of the receiver
        // into the transmitter is raised if tenna of transmitter is over the 'horizontal' of receiver antenna
        final double deltaAntennaHeights = ilk.getTransmitter().getAntennaHeight() - scenario.getVictimLink().getReceiver().getAntennaHeight();
        final double elevationVLK_ILT    = Mathematics.atan2D(singleDataSet.distanceToBS  ,  deltaAntennaHeights /1000) ;
        final double antennaElevation = elevationVLK_ILT + singleDataSet.antennaElevation;

        final Function2D antennaPattern = scenario.getVictimLink().getReceiver().getSphericalAntennaPattern();

        try {
                double  sphericalAngle = Mathematics.acosD(Mathematics.cosD(antennaElevation) * Mathematics.cosD(singleDataSet.antennaDirection));
                antennaGain = antennaPattern.evaluate(sphericalAngle);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return antennaGain;
    }
    
    /**
     * Returns the direction of the interfering transmitter relative to the victim transmitter,
     * both seen from the victim receiver, in [0, 360).
     */
    private double getAntennaDirection (ScenarioInfo scenario, InterferingLink ilk){

        // vLink relates to vLkReceiver-vLkTransmitter, iLK relates to vLkReceiver-ILTransmitter
        final double vPosX = scenario.getVictimLink().getReceiver().getPositionX();
        final double vPosY = scenario.getVictimLink().getReceiver().getPositionY();
        
        final double iPosX = ilk.getTransmitter().getPositionX();
        final double iPosY = ilk.getTransmitter().getPositionY();
        // vector from the victim receiver to the interfering transmitter
        final double ivX = iPosX - vPosX;
        final double ivY = iPosY - vPosY;

        double angle = Mathematics.atan2D(ivX, ivY);
        if (angle < 0) angle += 360;

        // direction of the victim link transmitter seen from the victim receiver
        final double vtPosX = scenario.getVictimLink().getTransmitter().getPositionX();
        final double vtPosY = scenario.getVictimLink().getTransmitter().getPositionY();
        
        final double vtDeltaX = vtPosX - vPosX;
        final double vtDeltaY = vtPosY - vPosY;

        // Java's % keeps the dividend's sign, hence the +360 and second % in the return: angle 10
        // and vtAngle 350 give -340, then 20.
        final double vtAngle = Mathematics.atan2D(vtDeltaX, vtDeltaY);
        
        // "deduct" angle of vLink out of angles of iLK, kept within 0..360
        return ((angle - vtAngle) % 360 + 360) % 360;
    }
    
	/**
	 * Must match ids 1 to 5 handled by the switch methods below.
	 */
	public int getNumberOfParameters() {
		return 5;
	}

	public ParameterType getParameterType(int id) {
		
		switch (id) {
        case 1:
            return ParameterType.Double;  
        case 2:
            return ParameterType.Double;
        case 3:
            return ParameterType.Boolean;
        case 4:
            return ParameterType.String;
        case 5:
            return ParameterType.String;
        default:
            throw new IllegalArgumentException("illegal parameter id");
    }

	}

	/**
	 * Casts value to the type getParameterType lists; a wrong type, a null for a numeric id or an
	 * unknown id throws inside the try and is swallowed, leaving every field unchanged.
	 */
	public void setParameterValue(int id, Object value) {
		try{
			switch (id) {
	        case 1:
	            distanceToBS = (Double) value;
	            break;
	        case 2:
	            angleFirstSideLobe = (Double) value;
	            break;
	        case 3:
	            shouldBeSaved = (Boolean) value;
	            break;
	            
	        case 4:
	            pathToSave = (String) value;
	            break; 
	        case 5:
	            filename = (String) value;
	            break;
	            
	        default:
	            throw new IllegalArgumentException("illegal parameter id");
	        }
		}catch(Exception e){
		}
	}

	public Object getParameterValue(int id) {
		switch (id) {
        case 1:
            return distanceToBS;
        case 2:
        	return angleFirstSideLobe;
        case 3:
        	return shouldBeSaved;
        case 4:
        	return pathToSave;
        case 5:
        	return filename;
        default:
            throw new IllegalArgumentException("illegal parameter id");
    }
	}

	public String getParameterName(int id) {
		switch (id) {
        case 1:
            return "min distance to MFCN BS [km]";
        case 2:
            return "angle of first side lobe [degrees]";
        case 3:
        	return "should collected data be exported to XML";
        case 4:
        	return "path to save ";
        case 5:
        	return "file name (without extension)";
        default:
            throw new IllegalArgumentException("illegal parameter id");
    }
	}

	/**
	 * Fills in defaults for an empty path, an empty filename or a filename of just .xml, and
	 * reports them in one HTML warning; the defaults stay in the fields even though false is
	 * returned.
	 */
	public boolean check(ScenarioInfo scenario) {
		
		checkPassed = true;
		String warning = "<html>";
		
		if(pathToSave ==null || pathToSave.length()==0){
			pathToSave = "C:/" ; 	
			
			warning += "<br/><br/>path to save has been set to its default \"C:/ \"<br/>"; 
			checkPassed = false;
		}
		if(filename == null || filename.length() ==0 || filename.equals(".xml")){
			filename = "testOutput";
			warning += "filename has been set to its default \"testOutput \"<br/>"; 
			checkPassed = false;
		}
		
		warning += "</html>";
        if (!checkPassed){
            scenario.addConsistencyWarning(warning);
 		    return false;
        }else{
		    return true;
        }		
	}

	/**
	 * No parameter offers a fixed list of choices.
	 */
	public Vector <String> getAllowedParameterValues(int index) {
		return null;
	}
}

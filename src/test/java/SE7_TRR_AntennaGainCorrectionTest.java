/*
 * Tests SE7_TRR_AntennaGainCorrection against the plug-in API classes. The run helper plays the
 * host's call order: check, then init, then one process call per event with that event's links set
 * first, then cleanUp. It hands back the scenario so a test can read the per-system IRSS results.
 * The tests cover typed parameter access, the defaults the consistency check substitutes, which
 * events' records are summed, the side-lobe gain correction read from the plug-in's gathered
 * records, and the XML export with its progress window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.seamcat.model.plugin.Function2D;
import org.seamcat.model.plugin.InterferingLink;
import org.seamcat.model.plugin.ParameterFactory;
import org.seamcat.model.plugin.Receiver;
import org.seamcat.model.plugin.ScenarioInfo;
import org.seamcat.model.plugin.Transmitter;
import org.seamcat.model.plugin.VictimLink;

public class SE7_TRR_AntennaGainCorrectionTest {

    // -20 dB at the 17 degree side lobe: the distance at maximum gain is 0.25 km * 10 = 2.5 km.
    private static final Function2D PATTERN =
            new Function2D(new double[] {0, 10, 17, 90, 180}, new double[] {15, 5, -20, -25, -30});
    /**
     * The victim transmitter sits 5 km due east of the receiver, which run places at the origin.
     */
    private static final Transmitter EAST = new Transmitter(5, 0, 0);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The system number fills both link index arguments, and every interferer's antenna is 30 m
     * high, the same as the receiver's in run.
     */
    private static InterferingLink link(int system, double x, double y, double unwanted, double blocking) {
        return new InterferingLink(system, system, new Transmitter(x, y, 30), unwanted, blocking);
    }

    /** Drives the plug-in as the host does: check, init, then process for events 1..N. */
    private static ScenarioInfo run(SE7_TRR_AntennaGainCorrection plugin, Transmitter victimTransmitter,
            List<List<InterferingLink>> events) {
        // The receiver is at the origin, 30 m high, with elevation 0 and peak gain 15 dBi, and
        // takes its off-axis gain from PATTERN.
        Receiver receiver = new Receiver(0, 0, 30, 0, 15, PATTERN);
        ScenarioInfo scenario = new ScenarioInfo(events.size(), new VictimLink(receiver, victimTransmitter, 900));
        // check comes first because the host calls it before init; the assert stops a run whose
        // parameters the plug-in rejected.
        assertTrue(plugin.check(scenario));
        plugin.init(new ParameterFactory());
        for (int event = 1; event <= events.size(); event++) {
            // Events count from 1, and each event's links are set before process sees that event.
            scenario.setCurrentEvent(event, events.get(event - 1));
            plugin.process(scenario);
        }
        plugin.cleanUp();
        return scenario;
    }

    @Test
    public void parametersAreSetAndReadBackByTheirTypes() {
        SE7_TRR_AntennaGainCorrection plugin = new SE7_TRR_AntennaGainCorrection();
        plugin.setParameterValue(1, 0.5);
        plugin.setParameterValue(2, 20.0);
        plugin.setParameterValue(3, true);
        plugin.setParameterValue(4, "out/");
        plugin.setParameterValue(5, "name");
        // A String for the Double parameter 1 must be ignored: the read-back below still expects
        // 0.5.
        plugin.setParameterValue(1, "wrong type");

        assertEquals(0.5, plugin.getParameterValue(1));
        assertEquals(20.0, plugin.getParameterValue(2));
        assertEquals(true, plugin.getParameterValue(3));
        assertEquals("out/", plugin.getParameterValue(4));
        assertEquals("name", plugin.getParameterValue(5));
        // Valid ids run from 1 to 5, so both 6 and 0 throw.
        assertThrows(IllegalArgumentException.class, () -> plugin.getParameterType(6));
        assertThrows(IllegalArgumentException.class, () -> plugin.getParameterName(6));
        assertThrows(IllegalArgumentException.class, () -> plugin.getParameterValue(0));
    }

    @Test
    public void consistencyCheckTakesDefaultsForAnEmptyPathAndName() {
        SE7_TRR_AntennaGainCorrection plugin = new SE7_TRR_AntennaGainCorrection();
        // With default parameters the check passes even with no victim link.
        ScenarioInfo good = new ScenarioInfo(1, null);
        assertTrue(plugin.check(good));
        assertTrue(good.getConsistencyWarnings().isEmpty());

        plugin.setParameterValue(4, "");
        plugin.setParameterValue(5, ".xml");
        ScenarioInfo bad = new ScenarioInfo(1, null);
        // An empty path and a name that is only the extension both fail the check. The plug-in
        // swaps in defaults for both and records a single warning.
        assertFalse(plugin.check(bad));
        assertEquals("C:/", plugin.getParameterValue(4));
        assertEquals("testOutput", plugin.getParameterValue(5));
        assertEquals(1, bad.getConsistencyWarnings().size());
    }

    @Test
    public void lastEventSumsTheGatheredRecordsPerSystem() {
        // The -50 dBm links in the first and last events would outweigh everything else if they
        // were summed. The expected totals therefore show that only the records of events 2 and 3
        // are gathered.
        ScenarioInfo scenario = run(new SE7_TRR_AntennaGainCorrection(), EAST, List.of(
                List.of(link(1, 0, 1, -50, -50)),
                List.of(link(1, 0, 1, -100, -110), link(2, 0, -1, -90, -100)),
                List.of(link(1, 0, 2, -100, -110), link(2, 0.1, 0.05, -90, -100)), // system 2 nearer than 0.25 km
                List.of(link(1, 0, 1, -50, -50))));

        // 10 log10(2e-10) for system 1; the near link of system 2 adds only 1e-20 mW.
        assertEquals(-96.9897, scenario.getProcessingResults().getIRSSUnwanted().get(1), 1e-4);
        // Blocking is summed like unwanted: two -110 dBm records give 2e-11 mW, which is -106.9897
        // dBm.
        assertEquals(-106.9897, scenario.getProcessingResults().getIRSSBlocking().get(1), 1e-4);
        // System 2 keeps its -90 dBm from event 2, because the near link's contribution falls far
        // below the tolerance.
        assertEquals(-90.0, scenario.getProcessingResults().getIRSSUnwanted().get(2), 1e-6);
        assertEquals(-100.0, scenario.getProcessingResults().getIRSSBlocking().get(2), 1e-6);

        InterferingLink single = link(1, 0, 1, -100, -110);
        ScenarioInfo oneLink = run(new SE7_TRR_AntennaGainCorrection(), EAST,
                List.of(List.of(single), List.of(single), List.of(single)));
        // Unlike the four-event run above, repeating the link over three events leaves no IRSS
        // result for any system.
        assertTrue(oneLink.getProcessingResults().getIRSSUnwanted().isEmpty());
        assertTrue(oneLink.getProcessingResults().getIRSSBlocking().isEmpty());
    }

    @Test
    public void gainIsCorrectedOnceOnlyWithinTheSideLobeAngle() {
        SE7_TRR_AntennaGainCorrection plugin = new SE7_TRR_AntennaGainCorrection();
        // The victim transmitter lies south: the inside link is 5.71 degrees off boresight, the
        // outside one 30 degrees on the other side.
        run(plugin, new Transmitter(0, -1, 0), List.of(
                List.of(),
                List.of(link(1, 0.1, -1, -100, -110), link(2, 0.5, -0.8660254, -100, -110)),
                List.of(),
                List.of()));

        // Records are kept in gathering order, so index 0 is system 1's link from event 2.
        TacticalRelayData inside = plugin.tacticalRelayDataCollection.get(0);
        // The link is atan(0.1 / 1) = 5.7106 degrees off boresight. PATTERN falls 1 dB per degree
        // from 15 dB at 0 to 5 dB at 10, so the gain is 9.2894 dB.
        assertEquals(15 - 5.7106, inside.antennaGain, 1e-4);
        assertTrue(inside.antennaGainCorrected >= -20 && inside.antennaGainCorrected <= inside.antennaGain);
        // The same dB correction must shift both IRSS values of the record.
        double correction = inside.antennaGainCorrected - inside.antennaGain;
        assertEquals(-100 + correction, inside.iRSSunw, 1e-9);
        assertEquals(-110 + correction, inside.iRSSblock, 1e-9);

        TacticalRelayData outside = plugin.tacticalRelayDataCollection.get(1);
        // At 30 degrees, outside the 17 degree side-lobe angle, the gain and both IRSS values stay
        // unchanged.
        assertEquals(30, outside.antennaDirection, 1e-4);
        assertEquals(outside.antennaGain, outside.antennaGainCorrected, 0);
        assertEquals(-100, outside.iRSSunw, 0);
        assertEquals(-110, outside.iRSSblock, 0);
    }

    @Test
    public void exportWritesOneSnapshotPerRecordBehindTheProgressWindow() throws Exception {
        List<Integer> windowEvents = new ArrayList<>();
        // The listener records only the opening and closing of frames titled with the output name,
        // which is the progress window the export shows.
        AWTEventListener listener = event -> {
            if ((event.getID() == WindowEvent.WINDOW_OPENED || event.getID() == WindowEvent.WINDOW_CLOSED)
                    && "run".equals(((Frame) event.getSource()).getTitle())) {
                windowEvents.add(event.getID());
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
        SE7_TRR_AntennaGainCorrection plugin = new SE7_TRR_AntennaGainCorrection();
        plugin.setParameterValue(3, true);
        plugin.setParameterValue(4, folder.getRoot().getPath() + "/");
        plugin.setParameterValue(5, "run");

        run(plugin, EAST, List.of(
                List.of(link(1, 0, 1, -100, -110)),
                List.of(link(1, 0, 1, -100, -110), link(2, 0, -1, -90, -100)),
                List.of(link(1, 0, 2, -100, -110))));
        // This drains the AWT event queue so the window-closed event reaches the listener before
        // it is removed.
        EventQueue.invokeAndWait(() -> { });
        Toolkit.getDefaultToolkit().removeAWTEventListener(listener);

        String xml = Files.readString(new File(folder.getRoot(), "\\run.xml").toPath());
        // Splitting with limit -1 keeps a trailing empty piece, so the piece count minus one is
        // the number of snapshot tags. The two links of event 2 are the only gathered records.
        assertEquals(2, xml.split("<snapshot ", -1).length - 1);
        // The window opens and closes exactly once for the whole export.
        assertEquals(List.of(WindowEvent.WINDOW_OPENED, WindowEvent.WINDOW_CLOSED), windowEvents);

        // A name too long for any folder: the export falls back to "C:" once, then gives up.
        SE7_TRR_AntennaGainCorrection unwritable = new SE7_TRR_AntennaGainCorrection();
        unwritable.setParameterValue(3, true);
        unwritable.setParameterValue(5, "n".repeat(300));
        run(unwritable, EAST, List.of(List.of(), List.of(link(1, 0, 1, -100, -110)), List.of()));
        // The fallback folder stays in parameter 4 after the run.
        assertEquals("C:", unwritable.getParameterValue(4));
    }
}

/*
 * Reads a scenario file line by line, dropping # comments, into parameter values, the event count,
 * the victim receiver and transmitter, the antenna pattern and each event's interfering links,
 * then drives one SE7_TRR_AntennaGainCorrection plug-in: it prints the plug-in's parameters, sets
 * the file's values by their declared type, runs the consistency check, then calls init, process
 * once for each event 1..events and cleanUp, and prints the IRSS of each system in the unwanted
 * results. It exits with 2 on wrong arguments, 1 on a failed check and 0 otherwise.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.seamcat.model.plugin.ConsistencyCheck;
import org.seamcat.model.plugin.Function2D;
import org.seamcat.model.plugin.InterferingLink;
import org.seamcat.model.plugin.ParameterFactory;
import org.seamcat.model.plugin.PostProcessingPlugin;
import org.seamcat.model.plugin.Receiver;
import org.seamcat.model.plugin.ScenarioInfo;
import org.seamcat.model.plugin.Transmitter;
import org.seamcat.model.plugin.VictimLink;

/**
 * Stand-in for the host tool: reads a scenario file and drives the plug-in as the host does, through
 * its parameters, its consistency check and one process() call per event.
 * Usage: java -cp target/classes PluginHost SCENARIO_FILE
 */
public class PluginHost {

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: PluginHost SCENARIO_FILE");
            System.exit(2);
        }
        Map<Integer, String> parameters = new TreeMap<>();
        Map<Integer, List<InterferingLink>> linksByEvent = new TreeMap<>();
        int events = 0;
        double frequency = 0;
        double[] receiver = new double[5];
        double[] transmitter = new double[2];
        List<Double> patternAngles = new ArrayList<>();
        List<Double> patternGains = new ArrayList<>();

        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String content = line.replaceAll("#.*", "").trim();
            if (content.isEmpty()) {
                continue;
            }
            String[] words = content.split("\\s+");
            switch (words[0]) {
            case "parameter":
                String[] parameter = content.split("\\s+", 3);
                parameters.put(Integer.valueOf(parameter[1]), parameter.length > 2 ? parameter[2] : "");
                break;
            case "events":
                events = Integer.parseInt(words[1]);
                break;
            case "frequency":
                frequency = Double.parseDouble(words[1]);
                break;
            case "receiver":
                receiver = numbers(words, 1, 5);
                break;
            case "transmitter":
                transmitter = numbers(words, 1, 2);
                break;
            case "pattern":
                for (int i = 1; i + 1 < words.length; i += 2) {
                    patternAngles.add(Double.valueOf(words[i]));
                    patternGains.add(Double.valueOf(words[i + 1]));
                }
                break;
            case "link":
                double[] link = numbers(words, 1, 8);
                linksByEvent.computeIfAbsent((int) link[0], event -> new ArrayList<>()).add(new InterferingLink(
                        (int) link[1], (int) link[2], new Transmitter(link[3], link[4], link[5]), link[6], link[7]));
                break;
            default:
                throw new IllegalArgumentException("unknown line: " + line);
            }
        }

        Function2D pattern = new Function2D(toArray(patternAngles), toArray(patternGains));
        VictimLink victimLink = new VictimLink(
                new Receiver(receiver[0], receiver[1], receiver[2], receiver[3], receiver[4], pattern),
                new Transmitter(transmitter[0], transmitter[1], 0), frequency);
        ScenarioInfo scenario = new ScenarioInfo(events, victimLink);

        PostProcessingPlugin plugin = new SE7_TRR_AntennaGainCorrection();
        System.out.println(plugin.getDescription());
        for (int id = 1; id <= plugin.getNumberOfParameters(); id++) {
            System.out.println("parameter " + id + ": " + plugin.getParameterName(id) + " ("
                    + plugin.getParameterType(id) + ") = " + plugin.getParameterValue(id));
            Vector<String> allowed = plugin.getAllowedParameterValues(id);
            if (allowed != null) {
                System.out.println("  allowed: " + allowed);
            }
        }
        for (Map.Entry<Integer, String> parameter : parameters.entrySet()) {
            String value = parameter.getValue();
            switch (plugin.getParameterType(parameter.getKey())) {
            case Double:
                plugin.setParameterValue(parameter.getKey(), Double.valueOf(value));
                break;
            case Boolean:
                plugin.setParameterValue(parameter.getKey(), Boolean.valueOf(value));
                break;
            default:
                plugin.setParameterValue(parameter.getKey(), value);
            }
        }

        if (!((ConsistencyCheck) plugin).check(scenario)) {
            System.err.println("consistency check failed:");
            scenario.getConsistencyWarnings().forEach(System.err::println);
            System.exit(1);
        }

        plugin.init(new ParameterFactory());
        for (int event = 1; event <= events; event++) {
            scenario.setCurrentEvent(event, linksByEvent.getOrDefault(event, new ArrayList<>()));
            plugin.process(scenario);
        }
        plugin.cleanUp();

        Map<Integer, Double> unwanted = scenario.getProcessingResults().getIRSSUnwanted();
        Map<Integer, Double> blocking = scenario.getProcessingResults().getIRSSBlocking();
        if (unwanted.isEmpty() && blocking.isEmpty()) {
            System.out.println("the plug-in set no IRSS results");
        }
        for (Integer system : unwanted.keySet()) {
            System.out.println("system " + system + ": IRSS unwanted " + unwanted.get(system) + " dBm, IRSS blocking "
                    + blocking.get(system) + " dBm");
        }
        System.exit(0);
    }

    private static double[] numbers(String[] words, int from, int count) {
        double[] numbers = new double[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = Double.parseDouble(words[from + i]);
        }
        return numbers;
    }

    private static double[] toArray(List<Double> values) {
        return values.stream().mapToDouble(Double::doubleValue).toArray();
    }
}

/*
 * Writes a public.xml that pins each int field of an R.java to its id. It first maps R-style names
 * (dots and colons as underscores) to the real resource names found in the resource directories.
 * Then it scans R.java line by line, using the last seen class name as the resource type, and
 * emits one public entry per field.
 */
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/** java tools/RPublic.java R.java resDir[:resDir...] out/values/public.xml
 *  Pins every id of the hand-kept R.java in a public.xml, so aapt gives the resources the same ids. */
public class RPublic {
    public static void main(String[] a) throws Exception {
        // real resource names (R field names turn '.' into '_'): values entries and file names under res/
        Map<String, String> names = new HashMap<>();
        // The second argument may list several directories, joined by the platform path separator.
        for (String dir : a[1].split(java.io.File.pathSeparator)) try (Stream<Path> files = Files.walk(Paths.get(dir))) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String f = p.getFileName().toString();
                // Only the part before the first dot is kept, so "icon.9.png" maps "icon" to
                // "icon".
                names.put(f.replaceFirst("\\..*", "").replace('.', '_'), f.replaceFirst("\\..*", ""));
                if (!p.toString().endsWith(".xml")) continue;
                Matcher m = Pattern.compile("name=\"([^\"]+)\"").matcher(Files.readString(p));
                while (m.find()) names.put(m.group(1).replace('.', '_').replace(':', '_'), m.group(1));
            }
        }
        StringBuilder out = new StringBuilder("<resources>\n");
        String type = null;
        for (String line : Files.readAllLines(Paths.get(a[0]))) {
            Matcher c = Pattern.compile("class (\\w+)").matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = Pattern.compile("static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)").matcher(line);
            if (f.find() && !"styleable".equals(type)) {
                // The value is parsed as a long, so hex ids above 0x7fffffff don't overflow.
                long id = f.group(2).startsWith("0x") ? Long.parseLong(f.group(2).substring(2), 16) : Long.parseLong(f.group(2));
                // Fields with no matching resource keep their R field name.
                out.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, names.getOrDefault(f.group(1), f.group(1)), id));
            }
        }
        Path o = Paths.get(a[2]);
        // The output's parent directories are created when missing.
        Files.createDirectories(o.getParent());
        Files.writeString(o, out.append("</resources>\n"));
    }
}

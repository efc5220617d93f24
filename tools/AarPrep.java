/*
 * Prepares Android library archives (AARs) for an older resource compiler: it unpacks each archive
 * into its own folder, rewrites resource XML that the old compiler rejects, and generates an R
 * class for each library package. Commands run in the order given, in one JVM. The fix and rjava
 * commands share a ".r-aliases" file in the archives folder. fix records there the
 * styleable/framework-attribute pairs it removes, and rjava reads them to give each removed index
 * the value of the library's own attribute of the same name. rjava takes every value from the
 * app's R.txt, so the library R fields match the app's resource ids.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * AAR helper for a Maven + Debian-aapt (v1) build. Run as a single-file program: java AarPrep.java CMD ...
 *
 *   unpack <dir of .aar> <dest>            unzip each x.aar into dest/x/ (skipped when up to date)
 *   fix <aars> <framework-attrs.txt> <sdk> make AAPT2-era AAR res digestible for aapt 1 (idempotent)
 *   rjava <app R.txt> <aars> <gen dir>     write R.java for each AAR package with only the symbols its
 *                                          own R.txt lists, values taken from the app's R.txt
 * Several commands can run in one JVM, separated by "--".
 */
public class AarPrep {
    /**
     * Delegates to runAll, so a single command and chained commands take the same path.
     */
    public static void main(String[] a) throws Exception { runAll(a); }

    /**
     * a[0] selects the command and later positions are read by index; for fix the third argument
     * must parse as an int or Integer.parseInt throws NumberFormatException.
     */
    static void runCommand(List<String> l) throws Exception {
        String[] a = l.toArray(new String[0]);
        switch (a[0]) {
            case "unpack": unpack(Paths.get(a[1]), Paths.get(a[2])); break;
            case "fix": fix(Paths.get(a[1]), Paths.get(a[2]), Integer.parseInt(a[3])); break;
            case "rjava": rjava(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3])); break;
            default: throw new IllegalArgumentException(a[0]);
        }
    }

    /** Several commands in one JVM: cmd args -- cmd args ... */
    static void runAll(String[] a) throws Exception {
        // cur gathers one command's words and is cleared at each "--". For example, "unpack in out
        // -- rjava R.txt out gen" runs [unpack, in, out] and then [rjava, R.txt, out, gen].
        List<String> cur = new ArrayList<>();
        for (String x : a) {
            if (x.equals("--")) { runCommand(cur); cur.clear(); } else cur.add(x);
        }
        // The last command has no trailing "--", so it is run here.
        if (!cur.isEmpty()) runCommand(cur);
    }

    // ---------------------------------------------------------------- unpack
    static void unpack(Path from, Path dest) throws IOException {
        // A missing source folder is not an error; there is simply nothing to unpack.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.list(from)) {
            // Sorting gives a fixed unpack order.
            for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                // Only a trailing ".aar" is removed, so "core-1.9.0.aar" unpacks into the folder
                // "core-1.9.0".
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path d = dest.resolve(name), stamp = d.resolve(".unpacked");
                // An archive is skipped when its stamp is at least as new as the archive; a newer
                // archive is unpacked again.
                if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) continue;
                // Clearing the folder first removes files from an earlier unpack that the new
                // archive no longer contains.
                deleteTree(d);
                Files.createDirectories(d);
                try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
                    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                        Path out = d.resolve(e.getName()).normalize();
                        // An entry whose normalized path leaves d, such as "../x", stops the
                        // unpack with an IOException.
                        if (!out.startsWith(d)) throw new IOException("bad entry " + e.getName());
                        if (e.isDirectory()) { Files.createDirectories(out); continue; }
                        Files.createDirectories(out.getParent());
                        // Files.copy reads z only to the end of the current entry.
                        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                // The stamp is written last, so an unpack that fails midway leaves no stamp and is
                // redone on the next run.
                Files.createFile(stamp);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each child before its parent, so every folder is already empty
            // when it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    // ---------------------------------------------------------------- fix
    static final Pattern VERSIONED_DIR = Pattern.compile("-v(\\d+)$");
    /**
     * Group 1 is the macro name and group 2 its body. The lazy, DOTALL body stops at the first
     * closing tag across lines, and trailing whitespace is consumed so a removed macro leaves no
     * blank gap.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * The lazy match makes each declare-styleable block a separate match, even when blocks follow
     * one another.
     */
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable name=\"([^\"]+)\".*?</declare-styleable>", Pattern.DOTALL);
    /**
     * Group 1 holds the name without the "android:" prefix, which is the form compared with the
     * framework attribute list.
     */
    static final Pattern FW_ATTR_DECL = Pattern.compile("\\s*<attr name=\"android:([A-Za-z0-9_]+)\"\\s*/>");
    static final Pattern FW_ITEM = Pattern.compile("\\s*<item name=\"android:([A-Za-z0-9_]+)\"[^>]*>.*?</item>", Pattern.DOTALL);
    static final Pattern FW_XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");
    /**
     * Only self-closing attr elements match, so attrs with child elements are never dropped as
     * duplicates.
     */
    static final Pattern ATTR_LINE = Pattern.compile("<attr name=\"([^\"]+)\"\\s*/>");

    /**
     * aapt 1 (Android 10) rejects what aapt 2 accepts in newer AARs:
     *  - res/*-vNN folders above the framework's API level (e.g. color-v31 -> @android:color/system_*)
     *  - <macro> (material >= 1.6): inlined at each @macro/ reference
     *  - <id name=".."/> (lifecycle, savedstate, activity): rewritten as <item type="id" .../>
     *  - <dimen>30%</dimen>: rewritten as <item type="dimen">
     *  - framework attrs newer than framework-res (android:lStar, API 31): dropped; for styleables
     *    the pair is recorded in .r-aliases so rjava can alias S_android_X to S_X
     *  - <attr format=".." name="android:x"/> re-declaring a framework attr's format (constraintlayout 2.0)
     *  - the same <attr> twice in one declare-styleable
     *  - @id/x referring to an id declared later (layouts): rewritten as @+id/x
     */
    static void fix(Path aars, Path fwAttrsFile, int maxSdk) throws IOException {
        // The file is read as one framework attribute name per line.
        Set<String> fw = new HashSet<>(Files.readAllLines(fwAttrsFile));
        List<Path> aarDirs = listDirs(aars);
        for (Path aar : aarDirs) {
            Path res = aar.resolve("res");
            for (Path d : listDirs(res)) {
                Matcher m = VERSIONED_DIR.matcher(d.getFileName().toString());
                // With maxSdk 29, "values-v31" is deleted (31 > 29) while "values-v21" is kept.
                if (m.find() && Integer.parseInt(m.group(1)) > maxSdk) deleteTree(d);
            }
        }
        // XML files are collected after the deletions, so removed folders are not walked.
        List<Path> xmls = new ArrayList<>();
        for (Path aar : aarDirs) {
            Path res = aar.resolve("res");
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res)) {
                s.filter(p -> p.toString().endsWith(".xml")).forEach(xmls::add);
            }
        }
        // All macros from every archive are gathered first, so a reference can resolve a macro
        // defined in another file; a later definition with the same name overwrites an earlier
        // one.
        Map<String, String> macros = new HashMap<>();
        for (Path f : xmls) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Path aliasFile = aars.resolve(".r-aliases");
        Set<String> aliases = new TreeSet<>();
        // Pairs recorded by earlier runs are kept, because once an attr has been removed a later
        // run no longer sees it.
        if (Files.exists(aliasFile)) aliases.addAll(Files.readAllLines(aliasFile));
        int changed = 0;
        for (Path f : xmls) {
            String s0 = read(f), s = s0;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            // Definitions are removed only after every file has been scanned for them.
            s = MACRO.matcher(s).replaceAll("");
            s = replace(s, MACRO_REF, m -> resolveMacro(macros, m.group(1), 0));
            // For example, <dimen name="x">30%</dimen> becomes <item name="x"
            // type="dimen">30%</item>; "%p" values match too.
            s = s.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // Only the order format-then-name is rewritten.
            s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            // Inside each styleable, framework attrs missing from fw are removed and recorded as
            // "Styleable attr"; duplicate attr lines are then removed.
            s = replace(s, STYLEABLE, m -> {
                String styleable = m.group(1);
                String body = replace(m.group(), FW_ATTR_DECL, a -> {
                    if (fw.contains(a.group(1))) return a.group();
                    aliases.add(styleable + " " + a.group(1));
                    return "";
                });
                Set<String> seen = new HashSet<>();   // one <attr> per name (split so each is matched alone)
                // seen.add returns false for a repeated name, so only the first occurrence is
                // kept.
                return replace(body, ATTR_LINE, a -> seen.add(a.group(1)) ? a.group() : "");
            });
            // Outside styleables, unknown framework attr declarations and style items are dropped
            // as well.
            s = replace(s, FW_ATTR_DECL, a -> fw.contains(a.group(1)) ? a.group() : "");
            s = replace(s, FW_ITEM, a -> fw.contains(a.group(1)) ? a.group() : "");
            // Only non-values files such as layouts drop android:X="..." for unknown attributes
            // and turn @id/ into @+id/.
            if (!values) {
                s = replace(s, FW_XML_ATTR, a -> fw.contains(a.group(1)) ? a.group() : "");
                s = s.replace("=\"@id/", "=\"@+id/");
            }
            // A file is written only when its content changed, so untouched files keep their
            // timestamps and the count reflects real changes.
            if (!s.equals(s0)) { Files.writeString(f, s); changed++; }
        }
        // The alias file is always rewritten, in TreeSet sorted order.
        Files.write(aliasFile, aliases);
        System.out.println("AarPrep fix: " + macros.size() + " macros, " + changed + " files changed, R aliases " + aliases);
    }

    static String resolveMacro(Map<String, String> macros, String name, int depth) {
        String v = macros.get(name);
        if (v == null) throw new IllegalStateException("unknown macro " + name);
        Matcher m = MACRO_REF.matcher(v);
        return m.matches() && depth < 10 ? resolveMacro(macros, m.group(1), depth + 1) : v;
    }

    // ---------------------------------------------------------------- rjava
    static final Pattern RTXT = Pattern.compile("(int(?:\\[\\])?) (\\w+) (\\w+) (.*)");

    static void rjava(Path appRtxt, Path aars, Path gen) throws IOException {
        Map<String, String> values = new HashMap<>();        // "type name" -> value text
        // Lines look like "int id toolbar 0x7f0a0123", which is stored as "id toolbar" ->
        // "0x7f0a0123"; int[] lines keep their brace list as the value.
        for (String line : Files.readAllLines(appRtxt)) {
            Matcher m = RTXT.matcher(line);
            if (m.matches()) values.put(m.group(2) + " " + m.group(3), m.group(4));
        }
        Set<String> aliases = new HashSet<>();
        Path aliasFile = aars.resolve(".r-aliases");
        if (Files.exists(aliasFile)) aliases.addAll(Files.readAllLines(aliasFile));
        // TreeMaps sort packages, types and names, so the generated source is stable from run to
        // run.
        Map<String, Map<String, SortedMap<String, String>>> byPackage = new TreeMap<>(); // pkg -> type -> name -> decl
        int missing = 0;
        for (Path aar : listDirs(aars)) {
            Path rtxt = aar.resolve("R.txt"), manifest = aar.resolve("AndroidManifest.xml");
            // An archive with no R.txt, an empty R.txt or no manifest is skipped.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(manifest)) continue;
            Matcher pm = Pattern.compile("<manifest[^>]*package=\"([^\"]+)\"", Pattern.DOTALL).matcher(read(manifest));
            if (!pm.find()) continue;
            // Archives that share a package are merged into one R class; a name present in both
            // keeps the declaration written last.
            Map<String, SortedMap<String, String>> types = byPackage.computeIfAbsent(pm.group(1), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                Matcher m = RTXT.matcher(line);
                if (!m.matches()) continue;
                String kind = m.group(1), type = m.group(2), name = m.group(3);
                String v = values.get(type + " " + name);
                if (v == null && type.equals("styleable") && kind.equals("int")) {
                    // S_android_X dropped by "fix": point it at the library's own S_X
                    Matcher am = Pattern.compile("(\\w+)_android_(\\w+)").matcher(name);
                    if (am.matches() && aliases.contains(am.group(1) + " " + am.group(2)))
                        v = values.get("styleable " + am.group(1) + "_" + am.group(2));
                }
                // Unresolved ints become 0 and arrays become "{ }", and each one is counted in
                // missing.
                if (v == null) { missing++; v = kind.equals("int") ? "0" : "{ }"; }
                String decl = kind.equals("int")
                        ? "public static final int " + name + " = " + v + ";"
                        : "public static final int[] " + name + " = " + v + ";";
                types.computeIfAbsent(type, k -> new TreeMap<>()).put(name, decl);
            }
        }
        for (Map.Entry<String, Map<String, SortedMap<String, String>>> p : byPackage.entrySet()) {
            StringBuilder b = new StringBuilder("/* generated by AarPrep from the AAR's R.txt and the app's R.txt */\n");
            b.append("package ").append(p.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, SortedMap<String, String>> t : p.getValue().entrySet()) {
                b.append("    public static final class ").append(t.getKey()).append(" {\n");
                for (String decl : t.getValue().values()) b.append("        ").append(decl).append('\n');
                b.append("    }\n");
            }
            b.append("}\n");
            // Dots become folders, so androidx.core is written to gen/androidx/core/R.java.
            Path out = gen.resolve(p.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, b);
        }
        System.out.println("AarPrep rjava: " + byPackage.size() + " library R classes" + (missing > 0 ? ", " + missing + " symbols not in the app's R.txt (set to 0)" : ""));
    }


    // ---------------------------------------------------------------- util
    interface Fn { String apply(Matcher m); }

    /**
     * quoteReplacement makes any $ or \ in the returned text literal rather than a group
     * reference.
     */
    static String replace(String s, Pattern p, Fn fn) {
        Matcher m = p.matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(fn.apply(m)));
        m.appendTail(b);
        return b.toString();
    }

    static String read(Path p) throws IOException { return new String(Files.readAllBytes(p), StandardCharsets.UTF_8); }

    /**
     * A non-folder path gives an empty list, so callers loop without a check; the sort fixes the
     * processing order.
     */
    static List<Path> listDirs(Path p) throws IOException {
        if (!Files.isDirectory(p)) return List.of();
        try (Stream<Path> s = Files.list(p)) { return s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
    }
}

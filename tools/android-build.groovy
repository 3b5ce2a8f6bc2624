// The Android part of the Maven build, run by gmavenplus at generate-sources:
// 1. puts each AAR's classes.jar (and libs/*.jar) on the class paths in place of the AAR;
// 2. links the libraries' and the app's resources with Debian's aapt2 against framework-res.apk,
//    pinning every resource that the checked-in R.java names to its id there, and fails when a
//    field that the code uses has no resource at its id;
// 3. writes each library's R class from its R.txt with the ids of the linked table;
// 4. tells Robolectric where the linked resources, manifest and assets are.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def base = project.basedir
def out = new File(project.build.directory)
def props = project.properties
def appPackage = 'com.sdk.glassessdksample'
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def rJava = new File(base, "src/main/java/${appPackage.replace('.', '/')}/R.java")

def run = { List cmd ->
    def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
    def text = p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("${cmd[0..1].join(' ')} failed:\n${text}")
}
def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}

// 1. AAR classes on the class paths.
def aarHandler = new DefaultArtifactHandler('aar')
aarHandler.addedToClasspath = true
aarHandler.language = 'java'
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def artifacts = new LinkedHashSet(project.artifacts)
def libraries = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(out, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) unzip(a.file, dir)
    if (a.scope != 'test') libraries << dir
    a.artifactHandler = aarHandler
    a.file = new File(dir, 'classes.jar')
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jar ->
        def lib = new DefaultArtifact(a.groupId, "${a.artifactId}-${jar.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        lib.file = jar
        artifacts << lib
    }
}
project.resolvedArtifacts = artifacts
// -Dandroid.skipResources=true compiles the code alone, without linking the resources.
if (session.userProperties['android.skipResources'] == 'true') return

// 2. Resources.
def aapt2 = 'aapt2'
def frameworkRes = props['android.jar']
def flatDir = new File(out, 'aar-flat'); flatDir.mkdirs()
def libraryFlats = []
libraries.each { dir ->
    def res = new File(dir, 'res')
    if (!res.exists() || !res.listFiles()) return
    def flat = new File(flatDir, dir.name + '.zip')
    libraryFlats << flat
    if (flat.exists()) return
    // aapt2 here knows API 29: drop folders for newer APIs, inline <macro>s, and make android:lStar
    // (API 31) a plain attr of the same field name.
    def copy = new File(out, "aar-res/${dir.name}")
    copy.deleteDir()
    res.eachDir { d ->
        def m = d.name =~ /-v(\d+)/
        if (m.find() && (m.group(1) as int) > 29) return
        def target = new File(copy, d.name); target.mkdirs()
        d.eachFile { f -> new File(target, f.name).bytes = f.bytes }
    }
    def xmls = []
    copy.eachFileRecurse { if (it.name.endsWith('.xml')) xmls << it }
    def macros = [:]
    xmls.each { f ->
        (f.text =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { all, name, value -> macros[name] = value.trim() }
    }
    xmls.each { f ->
        def text = f.text
        def changed = text.replaceAll(/(?s)\s*<macro name="[^"]+">.*?<\/macro>/, '')
        for (int i = 0; i < 5 && changed.contains('@macro/'); i++) {
            changed = changed.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, name -> macros[name] }
        }
        changed = changed.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        if (changed != text) f.text = changed
    }
    run([aapt2, 'compile', '--dir', copy, '-o', flat])
}
def appFlat = new File(out, 'app-res.zip')
run([aapt2, 'compile', '--dir', new File(base, 'src/main/res'), '-o', appFlat])

def assets = new File(out, 'assets'); assets.deleteDir(); assets.mkdirs()
(libraries.collect { new File(it, 'assets') } + [new File(base, 'src/main/assets')]).findAll { it.exists() }.each { src ->
    src.eachFileRecurse { f ->
        if (f.file) { def t = new File(assets, f.path.substring(src.path.length())); t.parentFile.mkdirs(); t.bytes = f.bytes }
    }
}

def link = { List extra ->
    def cmd = [aapt2, 'link', '-I', frameworkRes, '--manifest', manifest, '--auto-add-overlay', '--no-version-vectors',
               '--min-sdk-version', props['android.minSdk'], '--target-sdk-version', props['android.targetSdk'], '-A', assets]
    libraryFlats.each { cmd += ['-R', it] }
    cmd += ['-R', appFlat]
    run(cmd + extra)
}

// The app's R.java: type -> field -> id.
def rFields = [:].withDefault { [:] }
def type = null
rJava.eachLine { line ->
    def c = line =~ /static final class (\w+)/
    if (c.find()) { type = c.group(1); return }
    def f = line =~ /public static int (\w+) = (0x[0-9a-fA-F]+);/
    if (f.find()) rFields[type][f.group(1)] = f.group(2).toLowerCase()
}

// Pass 1 gives the real resource names; pass 2 pins R.java's ids to them.
def ids1 = new File(out, 'ids-pass1.txt')
link(['--emit-ids', ids1, '-o', new File(out, 'pass1.ap_')])
def stable = []
ids1.eachLine { line ->
    def m = line =~ /^([\w.]+):(\w+)\/(\S+) = /
    if (!m.find() || m.group(1) != appPackage) return
    def id = rFields[m.group(2)][m.group(3).replace('.', '_')]
    if (id) stable << "${appPackage}:${m.group(2)}/${m.group(3)} = ${id}"
}
def stableIds = new File(out, 'stable-ids.txt'); stableIds.text = stable.join('\n') + '\n'
def symbols = new File(out, 'R.txt')
def apk = new File(out, 'resources.ap_')
link(['--stable-ids', stableIds, '--output-text-symbols', symbols, '-o', apk])

def finalIds = [:]
def styleables = [:]
symbols.eachLine { line ->
    def m = line =~ /^int(\[\])? (\w+) (\w+) (.*)$/
    if (!m.find()) return
    if (m.group(1)) styleables[m.group(3)] = m.group(4)
    else finalIds["${m.group(2)}/${m.group(3)}"] = m.group(4).toLowerCase()
}

// Every R field that the code uses must name a resource at its R.java id.
def used = new TreeSet()
[new File(base, 'src/main/java'), new File(base, 'stubs')].findAll { it.exists() }.each { root ->
    root.eachFileRecurse { f ->
        if (f == rJava || !(f.name.endsWith('.java') || f.name.endsWith('.kt'))) return
        (f.text =~ /(?<![\w.])R\.(\w+)\.(\w+)/).each { all, t, n -> if (rFields.containsKey(t)) used << "${t}/${n}" }
    }
}
def broken = used.findAll { key ->
    def (t, n) = key.split('/')
    rFields[t][n] == null || finalIds[key] != rFields[t][n]
}
if (broken) throw new IllegalStateException("R fields used by the code without a resource at their R.java id: ${broken}")

// 3. Library R classes, from each library's R.txt with the linked ids.
def rDir = new File(out, 'generated-sources/r')
rDir.deleteDir()
def byPackage = [:].withDefault { new TreeMap().withDefault { new TreeSet() } }
libraries.each { dir ->
    def txt = new File(dir, 'R.txt')
    if (!txt.exists() || txt.length() == 0) return
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    txt.eachLine { line ->
        def m = line =~ /^int(\[\])? (\w+) (\w+) /
        if (m.find()) byPackage[pkg][m.group(2)] << ((m.group(1) ? '[]' : '') + m.group(3))
    }
}
byPackage.each { pkg, types ->
    def src = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    types.each { t, names ->
        src << "  public static final class ${t} {\n"
        names.each { n ->
            if (n.startsWith('[]')) {
                n = n.substring(2)
                src << "    public static final int[] ${n} = ${styleables[n] ?: '{}'};\n"
            } else {
                src << "    public static final int ${n} = ${finalIds["${t}/${n}"] ?: '0'};\n"
            }
        }
        src << "  }\n"
    }
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = src.append('}\n').toString()
}
project.addCompileSourceRoot(rDir.path)

// 4. Robolectric's view of the app.
def config = new File(out, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_resource_apk=${apk.path}
android_merged_manifest=${manifest.path}
android_merged_assets=${assets.path}
android_custom_package=${appPackage}
"""
log.info("Linked ${finalIds.size()} resources; ${stable.size()} pinned to R.java ids")

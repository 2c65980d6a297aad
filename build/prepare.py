#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks every AAR that Maven fetched: its classes.jar and libs/*.jar go into target/classes
   (target/test-classes for test-only AARs), because Maven puts no AAR on a class path.
2. Copies each AAR's res/ to target/aar-res/<name>, mended for Debian's older aapt.
3. Links src/main/res with all AAR res against framework-res.apk, writing R.java for the app's
   packages and each library package, and the resource APK that Robolectric reads. aapt wants attr as
   the first type, but the code names anims as 0x7f01.... and attrs as 0x7f04....: public.xml pins them
   the other way round and swap_attr_anim.py swaps the two type ids after the link.
4. Copies src/main/java and stubs/ into target/build-src and target/build-stubs, less the files named in
   left-out.txt.
"""
import os, re, shutil, sys, zipfile, subprocess, glob

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import swap_attr_anim

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGES = ["ru.seltetia.cydera", "com.cydera.cydera", "com.cydera.apknorulit", "ru.alneria.sdk", "tgf.core", "function.ui"]
LSTAR = 16844359  # android.R.attr.lStar in android-all 15


def unpack_aars():
    # Start from an empty class folder, so that no class of a file that has left the build since the last run
    # stays on the class path (the AARs' classes are unpacked again below).
    shutil.rmtree(os.path.join(T, "classes"), ignore_errors=True)
    main = set(os.listdir(os.path.join(T, "aar", "main")))
    aars = []
    for f in sorted(os.listdir(os.path.join(T, "aar", "all"))):
        name = f[:-4]
        dest = os.path.join(T, "aars", name)
        src = os.path.join(T, "aar", "all", f)
        if not os.path.isdir(dest) or os.path.getmtime(dest) < os.path.getmtime(src):
            shutil.rmtree(dest, ignore_errors=True)
            zipfile.ZipFile(src).extractall(dest)
        classes = os.path.join(T, "classes" if f in main else "test-classes")
        for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if (n.endswith(".class") and not n.startswith("META-INF/")) or n.endswith(".kotlin_module"):
                            z.extract(n, classes)
        aars.append(dest)
    return aars


def package_of(aar):
    m = re.search(r'package="([^"]+)"', open(os.path.join(aar, "AndroidManifest.xml")).read())
    return m.group(1)


def mend_res(aars):
    """Copies each AAR's res/, mended for Debian's aapt (GUIDE.md, "Build")."""
    macros = {}
    for aar in aars:
        for f in glob.glob(os.path.join(aar, "res", "values*", "*.xml")):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
                macros[m.group(1)] = m.group(2).strip()
    out = []
    for aar in aars:
        res = os.path.join(aar, "res")
        if not os.path.isdir(res):
            continue
        dest = os.path.join(T, "aar-res", os.path.basename(aar))
        shutil.rmtree(dest, ignore_errors=True)
        for d in os.listdir(res):
            v = re.search(r"-v(\d+)", d)
            if v and int(v.group(1)) >= 30:
                continue
            os.makedirs(os.path.join(dest, d), exist_ok=True)
            for f in os.listdir(os.path.join(res, d)):
                src = os.path.join(res, d, f)
                if not f.endswith(".xml"):
                    shutil.copy(src, os.path.join(dest, d, f))
                    continue
                text = open(src, encoding="utf-8").read()
                text = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros[m.group(1)], text)
                text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
                if d.startswith("values"):
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>',
                                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
                    text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
                    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
                    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
                    text = dedupe_styleables(text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                open(os.path.join(dest, d, f), "w", encoding="utf-8").write(text)
        if os.path.isdir(dest):
            out.append((dest, package_of(aar)))
    return out


def dedupe_styleables(text):
    def fix(m):
        seen = set()
        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            return a.group(0)
        return re.sub(r"<attr [^>]*?/>|<attr [^>]*?>.*?</attr>", attr, m.group(0), flags=re.S)
    return re.sub(r"<declare-styleable .*?</declare-styleable>", fix, text, flags=re.S)


def link(libs):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = APP_PACKAGES[1:] + sorted({p for _, p in libs})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(T, "resources.ap_"),
           "-A", os.path.join(ROOT, "src", "main", "assets"),
           "--extra-packages", ":".join(packages)]
    if os.path.isdir(os.path.join(ROOT, "src", "main", "res")):
        cmd += ["-S", os.path.join(ROOT, "src", "main", "res")]
    if not os.path.isdir(os.path.join(ROOT, "src", "main", "assets")):
        i = cmd.index("-A"); del cmd[i:i + 2]
    for d, _ in libs:
        cmd += ["-S", d]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stderr)
        sys.exit("aapt failed")
    swap_attr_anim.fix_apk(os.path.join(T, "resources.ap_"))
    swap_attr_anim.fix_r_java(gen)
    for f in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        add_lstar(f)


def add_lstar(path):
    """Puts android:lStar back into ColorStateListItem, which androidx.core reads."""
    text = open(path, encoding="utf-8").read()
    m = re.search(r"(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)", text)
    if not m or "ColorStateListItem_android_lStar" in text:
        return
    ids = [int(x.strip(), 16) for x in m.group(2).split(",") if x.strip()]
    ids.append(LSTAR)
    ids.sort()
    pos = ids.index(LSTAR)
    body = ", ".join("0x%08x" % i for i in ids)
    text = text[:m.start()] + m.group(1) + body + m.group(3) + text[m.end():]

    def renumber(mm):
        idx = int(mm.group(2))
        return "%s%d;" % (mm.group(1), idx + 1 if idx >= pos else idx)
    text = re.sub(r"(public static final int ColorStateListItem_[A-Za-z_]+ = )(\d+);", renumber, text)
    text = text.replace("public static final int ColorStateListItem_",
                        "public static final int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_" % pos, 1)
    open(path, "w", encoding="utf-8").write(text)


def copy_sources(everything):
    left_out = set()
    for line in [] if everything else open(os.path.join(ROOT, "left-out.txt"), encoding="utf-8"):
        line = line.split("#")[0].strip()
        if line:
            left_out.add(line.split()[0])
    for src, dest in ((os.path.join(ROOT, "src", "main", "java"), os.path.join(T, "build-src")),
                      (os.path.join(ROOT, "stubs"), os.path.join(T, "build-stubs"))):
        shutil.rmtree(dest, ignore_errors=True)
        os.makedirs(dest)
        for d, _, files in os.walk(src):
            for f in files:
                rel = os.path.relpath(os.path.join(d, f), ROOT)
                if rel in left_out:
                    continue
                out = os.path.join(dest, os.path.relpath(os.path.join(d, f), src))
                os.makedirs(os.path.dirname(out), exist_ok=True)
                shutil.copy2(os.path.join(d, f), out)


def test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % os.path.join(ROOT, "src", "main", "assets"))
        f.write("android_custom_package=%s\n" % APP_PACKAGES[0])


if __name__ == "__main__":
    aars = unpack_aars()
    link(mend_res(aars))
    copy_sources(sys.argv[1:] == ["all"])
    test_config()

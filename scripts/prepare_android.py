#!/usr/bin/env python3
"""Prepares what Maven can't: the AARs' classes and the Android resources.

1. Maven (profile prepare-android) copies the AARs to .android-build/aars.
2. Their classes.jar (and libs/*.jar) are merged into .android-build/aar-classes.jar, which pom.xml
   names as a system-scope dependency.
3. Debian's aapt2 compiles each AAR's res/ and src/main/res, and links them against Debian's
   framework-res.apk (API 29) with src/main/AndroidManifest.xml into .android-build/resources.apk;
   resource folders that need a newer platform are left out, material's <macro> resources inlined.
4. R.java for the app and for each library package (from that library's R.txt, with the linked ids)
   goes to .android-build/r-java; Robolectric's test_config.properties to .android-build/test-resources.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, ".android-build")
APP_PACKAGE = "com.velmetix.small_business"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
KEEP_R = {"androidx.lifecycle.ktx", "androidx.savedstate.ktx"}  # committed with their own ids
MAX_API = 29


def run(*cmd, **kw):
    subprocess.run(cmd, check=True, **kw)


def copy_aars():
    run("mvn", "-B", "-q", "-Pprepare-android", "dependency:copy-dependencies",
        "-DincludeTypes=aar", "-Dmdep.prependGroupId=true",
        "-DoutputDirectory=" + os.path.join(OUT, "aars"), cwd=ROOT)


def unpack(aar):
    dest = os.path.join(OUT, "unpacked", os.path.basename(aar)[:-4])
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    return dest


def merge_classes(dirs):
    merged = {}
    for d in dirs:
        for jar in [os.path.join(d, "classes.jar")] + sorted(glob.glob(os.path.join(d, "libs", "*.jar"))):
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if name.endswith("/") or name in merged or name.startswith("META-INF/MANIFEST"):
                        continue
                    merged[name] = z.read(name)
    target = os.path.join(OUT, "aar-classes.jar")
    with zipfile.ZipFile(target + ".tmp", "w", zipfile.ZIP_DEFLATED) as z:
        for name, data in merged.items():
            z.writestr(name, data)
    os.replace(target + ".tmp", target)


def api_level(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def clean_res(src, dest):
    """Copies a library's res/ without folders newer than MAX_API, macros inlined, lStar dropped."""
    macros = {}
    for path in glob.glob(os.path.join(src, "values*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            for name, value in MACRO.findall(f.read()):
                macros[name] = value.strip()
    for folder in os.listdir(src):
        if api_level(folder) > MAX_API:
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dest, folder, name)
            if not name.endswith(".xml"):
                shutil.copy(s, d)
                continue
            with open(s, encoding="utf-8") as f:
                text = f.read()
            text = MACRO.sub("", text)
            for _ in range(5):
                text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
            text = re.sub(r'\s(android|app):lStar="[^"]*"', "", text)
            text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
            with open(d, "w", encoding="utf-8") as f:
                f.write(text)


def read_symbols(path):
    """(type, name) -> the R.txt line, in order."""
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = parts
    return symbols


def styleable_children(path):
    """styleable name -> its index entries' names, from the R.txt lines that follow its array."""
    children, current = {}, None
    with open(path) as f:
        for line in f:
            parts = line.split(" ", 3)
            if len(parts) == 4 and parts[0] == "int[]":
                current = children.setdefault(parts[2], [])
            elif len(parts) == 4 and parts[1] == "styleable" and current is not None:
                current.append(parts[2])
    return children


def with_newer_platform_attrs(wanted, linked, lib_children):
    """The library's entries with the linked ids. A styleable that names a platform attribute newer
    than the framework linked against (android:lStar) keeps it, with its fixed platform id, so that
    the library's code finds its index; the array stays sorted by id."""
    entries = {k: linked[k] for k in wanted if k in linked}
    for name, children in lib_children.items():
        if ("styleable", name) not in linked:
            continue
        missing = [c for c in children if ("styleable", c) not in linked and c.startswith(name + "_android_")]
        if not missing:
            continue
        lib_ids = [v.strip() for v in wanted[("styleable", name)][3].strip(" {}\n").split(",")]
        ids = [v.strip() for v in linked[("styleable", name)][3].strip(" {}\n").split(",") if v.strip()]
        named = {c: int(ids[int(linked[("styleable", c)][3])], 16) for c in children if ("styleable", c) in linked}
        for c in missing:
            named[c] = int(lib_ids[int(wanted[("styleable", c)][3])], 16)
        order = sorted(named, key=lambda child: named[child])
        entries[("styleable", name)] = ["int[]", "styleable", name, "{ %s }\n" % ", ".join("0x%08x" % named[c] for c in order)]
        for index, child in enumerate(order):
            entries[("styleable", child)] = ["int", "styleable", child, "%d\n" % index]
    return list(entries.values())


def write_r(package, entries, final):
    by_type = {}
    for kind, rtype, name, value in entries:
        by_type.setdefault(rtype, []).append((kind, name, value.strip()))
    mod = "public static final" if final else "public static"
    lines = ["/* Made by scripts/prepare_android.py from the linked resources. */",
             "package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for kind, name, value in by_type[rtype]:
            if kind == "int[]":
                lines.append("    %s int[] %s = %s;" % (mod, name, value))
            else:
                lines.append("    %s int %s = %s;" % (mod, name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(OUT, "r-java", *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    if "--skip-maven" not in sys.argv:
        shutil.rmtree(os.path.join(OUT, "aars"), ignore_errors=True)
        copy_aars()
    aars = sorted(glob.glob(os.path.join(OUT, "aars", "*.aar")))
    dirs = [unpack(a) for a in aars]
    merge_classes(dirs)

    build = os.path.join(OUT, "res-build")
    shutil.rmtree(build, ignore_errors=True)
    os.makedirs(build)
    compiled, libraries = [], []
    for d in dirs:
        res = os.path.join(d, "res")
        manifest = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.exists(os.path.join(d, "R.txt")) and os.path.getsize(os.path.join(d, "R.txt")):
            libraries.append((package, os.path.join(d, "R.txt")))
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        name = os.path.basename(d)
        cleaned = os.path.join(build, name)
        clean_res(res, cleaned)
        flat = os.path.join(build, name + ".zip")
        run("aapt2", "compile", "--dir", cleaned, "-o", flat)
        compiled.append(flat)
    app_flat = os.path.join(build, "app.zip")
    run("aapt2", "compile", "--dir", os.path.join(ROOT, "src", "main", "res"), "-o", app_flat)

    rjava = os.path.join(OUT, "r-java")
    shutil.rmtree(rjava, ignore_errors=True)
    gen = os.path.join(build, "gen")
    symbols = os.path.join(build, "R.txt")
    cmd = ["aapt2", "link", "-I", FRAMEWORK, "--manifest", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "--auto-add-overlay", "--java", gen, "--output-text-symbols", symbols,
           "-o", os.path.join(OUT, "resources.apk")]
    for flat in compiled + [app_flat]:
        cmd += ["-R", flat]
    run(*cmd)
    shutil.copytree(gen, rjava)

    linked = read_symbols(symbols)
    done = {APP_PACKAGE} | KEEP_R
    for package, rtxt in libraries:
        if package in done:
            continue
        done.add(package)
        wanted = read_symbols(rtxt)
        write_r(package, with_newer_platform_attrs(wanted, linked, styleable_children(rtxt)), final=False)

    assets = os.path.join(OUT, "assets")
    os.makedirs(assets, exist_ok=True)
    config = os.path.join(OUT, "test-resources", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(OUT, "resources.apk"))
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()

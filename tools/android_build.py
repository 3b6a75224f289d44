#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for here (run by exec-maven-plugin in generate-sources).

1. Unpacks the AARs that dependency:copy-dependencies left in target/aars: their classes go into target/classes
   (Maven puts no AAR on a class path), their resources into target/aar-res (patched where aapt 1 rejects them).
2. Copies the project's sources that are in the build (all of src/main/java but the files that README.md lists under
   "Files out of the build") into target/app-src, which the compilers read.
3. Links the app's and the libraries' resources with Debian's aapt into target/resources.ap_, and writes the R classes:
   the app's R for every package the code imports R from, and each library's R with the same linked ids.
4. Writes Robolectric's test_config.properties (manifest, resource APK, package).

Usage: android_build.py <project dir> <target dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.velrotor.reader'
# Packages whose code imports an R of its own; all of them see the app's resources.
R_PACKAGES = [
    APP_PACKAGE, 'app.switchmodule', 'app.webmodule', 'com.oblera.pulse.tracker.api',
    'com.velrotor.reader.audio.universe', 'com.velrotor.reader.base', 'com.velrotor.reader.linkpulse',
    'com.velrotor.reader.spid', 'dk.velrotor.archive_teaser', 'dk.velrotor.article_teaser', 'dk.velrotor.bookmarks',
    'dk.velrotor.demo', 'dk.velrotor.dfp', 'dk.velrotor.live_feed', 'dk.velrotor.my_downloads',
    'dk.velrotor.newest_issue', 'dk.velrotor.news_modules', 'dk.velrotor.publication', 'dk.velrotor.search',
    'dk.velrotor.section', 'no.fosnafolket.areader', 'youtube',
]


def newer(src, stamp):
    return not os.path.exists(stamp) or os.path.getmtime(src) > os.path.getmtime(stamp)


def patch_values(text, macros):
    text = re.sub(r'<id name=', '<item type="id" name=', text)
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>', '', text)
    for name, value in macros.items():
        text = text.replace('@macro/' + name + '<', value + '<').replace('"@macro/' + name + '"', '"' + value + '"')
    text = re.sub(r'<dimen name="([^"]*)">(-?[0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    # aapt 1 refuses a format on an android: attribute inside a styleable, and the same attribute twice.
    def styleable(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr [^>]*name="(android:[^"]*)"', line)
            if a:
                if a.group(1) in seen or a.group(1) == 'android:lStar':
                    continue
                seen.add(a.group(1))
                line = re.sub(r' format="[^"]*"', '', line)
                line = re.sub(r'(<attr [^>]*name="android:[^"]*")\s*>.*?</attr>', r'\1/>', line)
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


def unpack_aars(target):
    aars = os.path.join(target, 'aars')
    classes = os.path.join(target, 'classes')
    res_root = os.path.join(target, 'aar-res')
    os.makedirs(classes, exist_ok=True)
    libs = []
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith('.aar'):
            continue
        path = os.path.join(aars, name)
        lib = name[:-4]
        res_dir = os.path.join(res_root, lib)
        stamp = os.path.join(classes, 'META-INF', 'aar-' + lib + '.stamp')
        with zipfile.ZipFile(path) as aar:
            manifest = aar.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            names = aar.namelist()
            r_txt = aar.read('R.txt').decode('utf-8') if 'R.txt' in names else ''
            if newer(path, stamp):
                shutil.rmtree(res_dir, ignore_errors=True)
                for entry in names:
                    if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        extract_jar(aar.read(entry), classes)
                macros = {}
                for entry in names:
                    if entry.startswith('res/values') and entry.endswith('.xml'):
                        for m, v in re.findall(r'<macro name="([^"]*)">([^<]*)</macro>', aar.read(entry).decode('utf-8')):
                            macros[m] = v
                for entry in names:
                    if not entry.startswith('res/') or entry.endswith('/'):
                        continue
                    folder = entry.split('/')[1]
                    level = re.search(r'-v(\d+)', folder)
                    if level and int(level.group(1)) > 29:
                        continue
                    data = aar.read(entry)
                    if entry.endswith('.xml'):
                        text = data.decode('utf-8')
                        if folder.startswith('values'):
                            text = patch_values(text, macros)
                        else:
                            text = text.replace('"@id/', '"@+id/')
                            for m, v in macros.items():
                                text = text.replace('"@macro/' + m + '"', '"' + v + '"')
                        data = text.encode('utf-8')
                    out = os.path.join(res_dir, entry[4:])
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f:
                        f.write(data)
                os.makedirs(os.path.dirname(stamp), exist_ok=True)
                open(stamp, 'w').close()
        libs.append((package, res_dir if os.path.isdir(res_dir) else None, r_txt))
    return libs


def extract_jar(data, classes):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith('/') or entry == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', entry):
                continue
            out = os.path.join(classes, entry)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(jar.read(entry))


def excluded_sources(project):
    """The README's list of files out of the build: lines '- `path`: reason' under its heading."""
    out, inside = set(), False
    for line in open(os.path.join(project, 'README.md'), encoding='utf-8'):
        if line.startswith('## '):
            inside = line.strip() == '## Files out of the build'
        elif inside:
            m = re.match(r'- `([^`]+)`', line)
            if m:
                out.add(m.group(1))
    return out


def copy_sources(project, target):
    src = os.path.join(project, 'src', 'main', 'java')
    dst = os.path.join(target, 'app-src')
    excluded = excluded_sources(project)
    wanted = set()
    for root, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), src)
            if rel not in excluded:
                wanted.add(rel)
    for root, _, files in os.walk(dst):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), dst)
            if rel not in wanted:
                os.remove(os.path.join(root, name))
    for rel in wanted:
        a, b = os.path.join(src, rel), os.path.join(dst, rel)
        if newer(a, b):
            os.makedirs(os.path.dirname(b), exist_ok=True)
            shutil.copy2(a, b)


def read_symbols(text):
    """R.txt lines: '<int|int[]> <type> <name> <value>'."""
    symbols = {}
    for line in text.splitlines():
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(gen, package, symbols, keys):
    by_type = {}
    for key in keys:
        if key in symbols:
            by_type.setdefault(key[0], []).append(key)
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for key in sorted(by_type[rtype]):
            kind, value = symbols[key]
            lines.append('    public static %s %s = %s;' % (kind, key[1], value))
        lines.append('  }')
    lines.append('}')
    out = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def link_resources(project, target, libs):
    main = os.path.join(project, 'src', 'main')
    gen = os.path.join(target, 'generated-sources', 'r')
    aapt_gen = os.path.join(target, 'aapt-gen')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(aapt_gen, exist_ok=True)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(main, 'AndroidManifest.xml'), '-I', FRAMEWORK_RES,
           '-J', aapt_gen, '-F', apk, '--output-text-symbols', target]
    for res in [os.path.join(main, 'res')] + [r for _, r, _ in libs if r]:
        if os.path.isdir(res):
            cmd += ['-S', res]
    if os.path.isdir(os.path.join(main, 'assets')):
        cmd += ['-A', os.path.join(main, 'assets')]
    subprocess.run(cmd, check=True)
    symbols = read_symbols(open(os.path.join(target, 'R.txt')).read())
    # core reads ColorStateListItem_android_lStar on SDK >= 31; framework-res (API 29) has no lStar.
    if ('styleable', 'ColorStateListItem_lStar') in symbols:
        symbols[('styleable', 'ColorStateListItem_android_lStar')] = symbols[('styleable', 'ColorStateListItem_lStar')]
    for package in R_PACKAGES:
        write_r(gen, package, symbols, symbols.keys())
    for package, _, r_txt in libs:
        if package not in R_PACKAGES:
            write_r(gen, package, symbols, read_symbols(r_txt).keys())
    return apk


def test_config(project, target, apk):
    out = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(project, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def main():
    project, target = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
    libs = unpack_aars(target)
    copy_sources(project, target)
    apk = link_resources(project, target, libs)
    test_config(project, target, apk)


if __name__ == '__main__':
    main()

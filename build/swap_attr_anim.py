#!/usr/bin/env python3
"""Swap the resource type ids 0x01 (attr) and 0x04 (anim) of package 0x7f after an aapt 1 link.

Why: aapt 1 aborts unless attr is type 0x01 ("First type is not attr!"), but the code names
attrs as 0x7f04xxxx and anims as 0x7f01xxxx. So res/values/public.xml pins attr to type 0x01
and anim to type 0x04 (same entry numbers), and this step swaps the two type bytes afterwards in
  - resources.arsc inside the linked .ap_ (type/typeSpec chunk ids, the two type names, every
    reference/attribute value, style parents and style item keys),
  - every compiled XML in the .ap_ (resource map, attribute values),
  - the generated R.java files (classes attr and anim, styleable arrays).
Usage: swap_attr_anim.py <resources.ap_> <dir with generated R.java files>
"""
import os
import re
import struct
import sys
import zipfile

A, B = 0x01, 0x04
PKG = 0x7f
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(v):
    if v >> 24 == PKG:
        t = (v >> 16) & 0xff
        if t == A:
            return (v & 0xff00ffff) | (B << 16)
        if t == B:
            return (v & 0xff00ffff) | (A << 16)
    return v


def fix_u32(buf, off):
    v = struct.unpack_from('<I', buf, off)[0]
    nv = swap_id(v)
    if nv != v:
        struct.pack_into('<I', buf, off, nv)


def fix_value(buf, off):
    # Res_value: uint16 size, uint8 res0, uint8 dataType, uint32 data
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4)


def fix_type_chunk(buf, c):
    hsize = struct.unpack_from('<H', buf, c + 2)[0]
    tid = buf[c + 8]
    flags = buf[c + 9]
    count, entries_start = struct.unpack_from('<II', buf, c + 12)
    if tid in (A, B):
        buf[c + 8] = B if tid == A else A
    if flags & 0x01:
        raise SystemExit('sparse type chunks are not handled')
    for i in range(count):
        off = struct.unpack_from('<I', buf, c + hsize + 4 * i)[0]
        if off == 0xFFFFFFFF:
            continue
        e = c + entries_start + off
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:  # complex (bag): parent, count, maps
            fix_u32(buf, e + 8)
            n = struct.unpack_from('<I', buf, e + 12)[0]
            m = e + esize
            for _ in range(n):
                fix_u32(buf, m)  # map name (an attr id)
                fix_value(buf, m + 4)
                m += 12
        else:
            fix_value(buf, e + esize)


def swap_pool_strings(buf, pool, i, j):
    hsize = struct.unpack_from('<H', buf, pool + 2)[0]
    oi, oj = pool + hsize + 4 * i, pool + hsize + 4 * j
    a = struct.unpack_from('<I', buf, oi)[0]
    b = struct.unpack_from('<I', buf, oj)[0]
    struct.pack_into('<I', buf, oi, b)
    struct.pack_into('<I', buf, oj, a)


def fix_arsc(data):
    buf = bytearray(data)
    hsize, size = struct.unpack_from('<HI', buf, 2)
    c = hsize
    while c < size:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, c)
        if ctype == 0x0200:  # package
            pid = struct.unpack_from('<I', buf, c + 8)[0]
            if pid == PKG:
                type_strings = struct.unpack_from('<I', buf, c + 8 + 4 + 256)[0]
                swap_pool_strings(buf, c + type_strings, A - 1, B - 1)
                s = c + chsize
                while s < c + csize:
                    stype, shsize, ssize = struct.unpack_from('<HHI', buf, s)
                    if stype == 0x0202:  # typeSpec
                        if buf[s + 8] in (A, B):
                            buf[s + 8] = B if buf[s + 8] == A else A
                    elif stype == 0x0201:
                        fix_type_chunk(buf, s)
                    s += ssize
        c += csize
    return bytes(buf)


def fix_xml(data):
    buf = bytearray(data)
    if len(buf) < 8 or struct.unpack_from('<H', buf, 0)[0] != 0x0003:
        return data
    hsize, size = struct.unpack_from('<HI', buf, 2)
    c = hsize
    while c < size:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, c)
        if ctype == 0x0180:  # resource map
            for o in range(c + chsize, c + csize, 4):
                fix_u32(buf, o)
        elif ctype == 0x0102:  # start element
            ext = c + chsize
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for k in range(acount):
                fix_value(buf, ext + astart + k * asize + 12)
        elif ctype == 0x0104:  # cdata
            fix_value(buf, c + chsize + 4)
        c += csize
    return bytes(buf)


def fix_apk(path):
    tmp = path + '.swap'
    with zipfile.ZipFile(path) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == 'resources.arsc':
                data = fix_arsc(data)
            elif info.filename.endswith('.xml'):
                data = fix_xml(data)
            zout.writestr(info, data)
    os.replace(tmp, path)


def fix_r_java(gen_dir):
    for root, _, names in os.walk(gen_dir):
        for name in names:
            if name != 'R.java':
                continue
            p = os.path.join(root, name)
            text = open(p, encoding='utf-8').read()
            text = re.sub(r'0x7f0([14])([0-9a-fA-F]{4})\b',
                          lambda m: '0x7f0%s%s' % ('4' if m.group(1) == '1' else '1', m.group(2)), text)
            open(p, 'w', encoding='utf-8').write(text)


if __name__ == '__main__':
    fix_apk(sys.argv[1])
    fix_r_java(sys.argv[2])

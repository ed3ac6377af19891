#!/usr/bin/env python3
# -*- coding: utf-8 -*-
"""
STAND-IN for the outside calculation kernels (Windows executables that cannot be had here).
This is NOT any of the real engines: it computes nothing a real engine computes. It reads the
input file the program wrote and writes every result file the program's decoders open, in the
decoders' exact formats, with figures derived from that input by the simple formulas stated below.

Usage: kernel.py MODULE     (run by the launchers in stubs/kernels/bin, one per executable name,
                             with the working directory the program gives: user.dir)
MODULE is one of: fondprof fondsup groupie groupieplus piecoefplus semiprof taspieplusv3 tasplaq
tasdisq tasplan tasseldo piegz.

Every module but piegz reads line 1 of its Input*.txt in the working directory: the quoted path of
the input file; the result files are named after it (same stem, other extension). piegz reads
./Input_gz.txt and writes ./Output_gz.txt. Nothing is printed; exit status 0, or 2 when the input
cannot be read (a short traceback then goes to stderr). The .inf files (piecoef, tasplaq) hold the
date of the run on lines 3 to 7 (day, month, year, hour, minute), the .chg files on line 2.

Formulas (all units as the program gives them: m, kN, kPa):
 fondprof  Section A = pi D^2/4 (circular) or the given section, perimeter P = pi D or given.
           For z from the reference level down to the last base, step = calculation step:
           qs = limit skin friction of the layer, qp = bearing factor * limit pressure (or qc),
           QS(z) = sum qs*P*dz, QP = qp*A, Qu_i = a_i*QS + b_i*QP with (a_i, b_i) the i-th factor line.
 fondsup   A' = B'L' with B' = B - 2|Mb/V|, L' = L - 2|Ml/V|. ple = limit pressure (or qc, or
           c + sigma tan(phi)) of the layer under the base. kp = 1 + 0.3*min(De/B, 2) with De the
           embedment below the additional layer top. i = (1 - delta/90)^2, delta = atan(H/V).
           qnet = kp*ple*i, Rv = qnet*A', rvd = Rv/1.4, rhd = V*tan(30 deg)/1.1, Seff = A' (m2).
           Settlement s = (V/A) * B / E in cm (E = Menard modulus of the base layer, or 3*qc, or
           Young), split sc = 0.4 s, sd = 0.6 s with Ec = Ed = E.
           Stiffnesses: kv = E*sqrt(A), kh = 0.7*kv, km = E*B^3/6 (static LT = these, CT = x3,
           seismic min/max = x2 / x4).
 groupie   Rigid cap over n piles at (xi, yi): Tz_i = Tz/n + My*dx_i/sum(dx^2) - Mx*dy_i/sum(dy^2)
           (dx, dy from the pile centroid), Tx_i = Tx/n, Ty_i = Ty/n, Mz_i = Mz/n,
           My_i = Tx_i * D_i, Mx_i = Ty_i * D_i. Head loads of each family f that piles have (the
           code of the kernel input, 1..26 = a..z; groupie+: advanced mode only): _<f>_xx.chg holds
           T = Tx_i, M = My_i and _<f>_yy.chg T = Ty_i, M = Mx_i, one line per load and pile of f.
 groupie+  Same load sharing per external load. Pile stiffnesses: Kh = Es*L/2, Kv = Es*pi*D*L/4
           (Es of the pile line; 1e4 where the file gives 0, i.e. advanced mode). Cap
           displacements u = F / K with K the diagonal group stiffness (also written as the .skf
           matrix, f0 = 0). Along a pile (depth x, length L = nel*step): u(x) = u_head*(1 - x/L)^2,
           rotation = its derivative, axial u3 = uz*(1 - x/(2L)), T(x) = T_head*(1 - x/L),
           M(x) = M_head*(1 - x/L)^2, N(x) = N_head*(1 - x/(2L)), mobilised friction
           fmob = N_head/(2 pi D L) in kPa (simple mode; x pi D, in kN/m, in advanced mode), limit
           friction qsl = 2 |fmob| (same unit, plotted as +-qsl), sig = N/A + |M|/(pi D^3/32),
           ratios (%) = 100 |T(x)|/|T_head|, 100 |N(x)|/|N_head|.
           nel = ceil(L/step) (simple mode) or the family count.
 piecoef   Hetenyi's semi-infinite beam on springs, lambda = (k/(4 EI))^(1/4) with EI and k
           (column 4 of the layer block) of the first layer; x = depth under the head (the depth
           column): y = (2 lambda/k) e^(-lx)
           [T cos lx - M lambda (cos lx - sin lx)], M(x) = (1/lambda) e^(-lx) [T sin lx +
           M lambda (cos lx + sin lx)], V(x) = e^(-lx) [T (cos lx - sin lx) - 2 M lambda sin lx],
           p = k*y, gz interpolated in the imposed gz list (0 without). FCR = 2 sqrt(k EI),
           FCU = FCR/1.5. The head is linear: initial loads T0 = M0 = 0, final loads = the head
           T, M, stiffness (the inverse of the head flexibility of y, rotation) R1 = k/lambda,
           R2 = k/(2 lambda^2), R3 = k/(2 lambda^3) (also in the .pgr that Groupie imports, with
           T0, M0). Buckling (single head load): .temp02 mode
           shape cos(sqrt(2) lambda x) (the solution of EI w'''' + FCR w'' + k w = 0), .temp01
           y(x) and M(x) amplified by 1/(1 - p) at axial loads p = 0, 20, 40, 60, 80 % of FCR,
           .pdef x, y(x), y(x)/(1 - FCU/FCR) = 3 y(x) (under FCU), level zref - x.
 semiprof  Rigid body: y(d) = w0 + theta*d (d depth under the head), lateral springs k = kf1*Deq
           per metre, base springs Kv (vertical) and Kv*B^3*L/12 (rocking). w0, theta from the
           2x2 equilibrium; rf = min(k*y, pf1*Deq), fState = 2 at the plateau else 1, rt and
           tState likewise with kt1/pt1. s = V/(Kv*A), base stresses V/A*(1 +- 6e/B).
           .res04 gives the head displacement w0 and the settlement s in mm (elsewhere m).
           .res02 ends with the envelopes: load n+1 = maxima, n+2 = minima over the n loads.
 taspie    Head load Q (single pile; network: service load; raft: vertical load / piles) shared by
           skin friction up to the limit qs of each layer (qs: F&Z / Monnet friction, last point
           of the point-by-point law, or Kf2 of the assisted law), the rest goes to the tip up to
           its limit; pile settlement y(z) = y_tip + sum N dz/(E S), y_tip = Qp/(Kq*S) with Kq the
           first slope of the tip law (1e5 where none). Loading curve: Q*k/n for k = 1..n steps.
 tasplaq   Soil spring k = Es/(Beq (1 - nu^2)), Es, nu of the first layer, Beq = sqrt(plate area).
           Node loads F_j = node force + tributary element load (A_e/corners) + half of each
           loaded edge; node supports S_m = (k + element spring) * tributary area + node spring
           + half of each edge spring. The plate spreads each load over the length
           l = (D/k)^(1/4), D = area mean of E t^3/(12 (1 - nu^2)): deflection (m) at (x, y)
           w = sum_j F_j e^(-r_j/l) / sum_m S_m e^(-r_mj/l) (r from node j), so sum S w = sum F.
           Rotations = mean gradient of w around it; settlements = w. Element: net pressure
           p = load + mean node force / area - k * mean w, mx = p*Lx^2/8, my = p*Ly^2/8,
           mxy = nu*sqrt(mx*my), tx = p*Lx/2, ty = p*Ly/2. Soil reaction = k w (kPa) at the
           nodes and at the decoders' sample points (.res05; .res09 holds w there); .res06 holds
           w over each element: linear in the area coordinates (triangles), bilinear in x, y from
           the centre (rectangles), and k times these. Reactions in kN (.res07): k w A per
           element, edge spring * mean edge w * edge length, node spring * w (and rotation
           springs * rotations, kN.m). Imposed points (.res08): w at the point. The .tso/.inf
           give Tasseldo the soil layers, each element as triangular loads of density k w on the
           soil, and the imposed points (or the plate centre) as calculation points.
 tasdisq/  Beam on springs along the zones: k = Es/(Ltot (1 - nu^2)), w = (smoothed load)/k,
 tasplan   T and M by integrating the net load (q - k w) plus node forces from the left end.
 tasseldo  Each load (rectangle, triangle) as a point load Q = density*area at its centroid;
           Boussinesq: dsigma = 3 Q dz^3 / (2 pi R^5), R^2 = r^2 + dz^2 + area/pi (the load's
           equivalent radius squared, which keeps the value finite under the load); settlement = sum over sub-layers of
           dsigma*h/E (E = Young, or oedometric modulus, or ln(10)*sigma'/Cc), in mm like every
           displacement of this module. sigma' at the middle of each sub-layer = sum
           of (gamma - gamma_w under the water table)*h down to it. Isovalues on a 5 x 5 grid over the loads.
           Consolidation: per layer Tv = cv t / Hd^2 (cv in m2/s, t in days: x 86400; Hd = layer
           thickness, half of it when drained both ways), U = (Tv^3 / (Tv^3 + 0.5))^(1/6) (1 for
           a layer not consolidated); layer settlement at t = U * its final settlement, all
           layers = their sum; one record per date of the input (time step, final, intermediate
           times); degree per level at the four intermediate times and the final time, in %.
 piegz     f0 = 1/(4 sum(h/Vs)), Vs = sqrt(G/rho), omega0 = 2 pi f0;
           gz(z) = gmax * cos(pi/2 * (zTop - z)/H) from zTop down to the deepest base, by step.
"""

import math
import os
import struct
import sys
import time

CRLF = "\r\n"


# ------------------------------------------------------------------------------------------------
# Shared helpers
# ------------------------------------------------------------------------------------------------

def num(x):
    """A number in the decoders' MIXED form."""
    x = float(x)
    if math.isnan(x):
        return "NaN"
    if math.isinf(x):
        return "Infinity" if x > 0 else "-Infinity"
    s = "%.9g" % x
    return "0" if s in ("-0", "0") else s


def sci(x):
    """A number in the strict Fortran form -?d?.dddE+dd read by some decoders."""
    x = float(x)
    if math.isnan(x):
        return "NaN"
    if math.isinf(x):
        return "Infinity" if x > 0 else "-Infinity"
    return "%.6E" % x


def row(values):
    return "  ".join(v if isinstance(v, str) else (str(v) if isinstance(v, int) else num(v))
                     for v in values)


def write_lines(path, lines):
    with open(path, "w", encoding="utf-8", newline="") as f:
        for line in lines:
            f.write(line + CRLF)


def write_bytes(path, data):
    with open(path, "wb") as f:
        f.write(data)


def fval(token, default=0.0):
    try:
        return float(token.replace(",", "."))
    except (ValueError, AttributeError):
        return default


def ival(token, default=0):
    try:
        return int(round(float(token)))
    except (ValueError, TypeError):
        return default


def safe_div(a, b, default=0.0):
    return a / b if b else default


class Input:
    """The input file named on line 1 of the Input*.txt, as lists of tokens per line."""

    def __init__(self, txt_name):
        with open(txt_name, "rb") as f:
            first = f.readline().decode("utf-8", "surrogateescape").strip()
        self.path = first.strip('"')
        base = os.path.basename(self.path)
        self.stem = os.path.join(os.path.dirname(self.path), base[:base.rfind(".")] if "." in base else base)
        with open(self.path, "rb") as f:
            text = f.read().decode("utf-8", "surrogateescape")
        self.raw = text.splitlines()
        self.lines = [l.split() for l in self.raw]
        self.pos = 0

    def out(self, ext):
        return self.stem + ext

    def next(self):
        line = self.lines[self.pos] if self.pos < len(self.lines) else []
        self.pos += 1
        return line

    def nextf(self):
        return [fval(t) for t in self.next()]

    def nexti(self):
        line = self.next()
        return ival(line[0]) if line else 0


def report(inp, title, body):
    """The text reports (.resu in French, .resuUK in English) shown as they are by the program."""
    date = time.strftime("%d/%m/%Y %H:%M:%S")
    fr = ["", " " + title + "  (noyau de substitution, pas le moteur de calcul)", "",
          "         Calcul réalisé le " + date, "", ""] + body
    en = ["", " " + title + "  (stand-in kernel, not the calculation engine)", "",
          "         Calculation made on " + date, "", ""] + body
    write_lines(inp.out(".resu"), fr)
    write_lines(inp.out(".resuUK"), en)


def inf_date():
    """The date of the run as the .inf lines 3 to 7 hold it: day, month, year, hour, minute."""
    return [str(int(v)) for v in time.strftime("%d %m %Y %H %M").split()]


def log(inp, lines):
    write_lines(inp.out(".log"), lines + ["Stand-in kernel: calculation finished."])


# ------------------------------------------------------------------------------------------------
# Fondprof
# ------------------------------------------------------------------------------------------------

def fondprof():
    inp = Input("InputFondProfv2.txt")
    h = inp.nextf()
    shape, nga, nc, crit, ir, test = [int(v) for v in (h + [0] * 7)[:6]]
    # EC7 layer lines hold 8 values, the others 6
    ec7 = nc > 0 and len(inp.lines) > 2 + nga and len(inp.lines[2 + nga]) >= 8
    g = inp.nextf() + [0.0] * 9
    if shape == 0:
        d = g[0]
        area, perim = math.pi * d * d / 4.0, math.pi * d
    else:
        perim, area = g[0], g[1]
    step = g[3] if g[3] > 0 else 0.5
    zref = g[4]
    factors = [(inp.nextf() + [1.0, 1.0])[:2] for _ in range(nga)]
    layers = []
    for _ in range(nc):
        lay = inp.nextf() + [0.0] * 7
        if ec7:
            qs, qp = lay[2], lay[1] * lay[4]
        else:
            qs, qp = lay[1], lay[3] * lay[4]
        layers.append((lay[0], qs, qp))
    zbase = layers[-1][0] if layers else zref - 1.0
    rows = []
    z, qs_tot = zref, 0.0
    while z >= zbase - 1e-9 and len(rows) < 2000:
        lay = next((l for l in layers if z >= l[0] - 1e-9), layers[-1] if layers else (zbase, 0.0, 0.0))
        if rows:
            qs_tot += lay[1] * perim * step
        qp_tot = lay[2] * area
        qu = [a * qs_tot + b * qp_tot for a, b in factors][:10]
        rows.append([z, lay[1], lay[2], qs_tot, qp_tot] + qu + [0.0] * (10 - len(qu)))
        z -= step
    last = rows[-1]
    sci_lines = [row([shape, nga, nc, crit, len(rows), step, last[5], zref - last[0], last[0], 1]),
                 row([perim, area, 0])]
    sci_lines += [row(r) for r in rows]
    write_lines(inp.out(".sci"), sci_lines)
    body = ["   z        qs       qp       QS        QP        Qu1"]
    body += ["  " + "  ".join(num(v) for v in r[:6]) for r in rows]
    report(inp, "FONDPROF", body)


# ------------------------------------------------------------------------------------------------
# Fondsup
# ------------------------------------------------------------------------------------------------

def fondsup():
    inp = Input("InputFondSupv2.txt")
    h = inp.next()
    f62 = ival(h[0]) == 0
    shape = ival(h[1])
    origin = ival(h[6]) if len(h) > 6 else 0
    g = inp.nextf() + [0.0] * 9
    b, l, zbase, add_top = g[0], g[1], g[2], g[3]
    b = b if b > 0 else 1.0
    l = l if l > 0 else b
    area = math.pi * b * b / 4.0 if shape == 3 else b * l
    n = inp.nexti()
    layers = [inp.nextf() + [0.0] * 6 for _ in range(n)]
    inp.next()
    inp.next()
    nloads = inp.nexti()
    loads = [inp.nextf() + [0.0] * 7 for _ in range(nloads)]
    base_layer = next((x for x in layers if x[0] <= zbase + 1e-9), layers[-1] if layers else [zbase] + [0.0] * 6)
    if f62 or origin == 0:
        ple, em = base_layer[1], base_layer[2]
    elif origin == 1:
        ple, em = base_layer[1], 3.0 * base_layer[1]
    else:
        ple = base_layer[2] + 20.0 * math.tan(math.radians(base_layer[1]))
        em = base_layer[4]
    em = em if em > 0 else 1e4
    de = max(add_top - zbase, 0.0)
    kp = 1.0 + 0.3 * min(de / b, 2.0)

    res01, res03, res04, res06 = [], [], [], []
    for k, ld in enumerate(loads, 1):
        v, hb, hl, mb, ml = ld[:5]
        comb = min(max(ival(str(ld[5])), 1), 5)
        hd = math.hypot(hb, hl)
        vv = max(abs(v), 1e-9)
        bp = max(b - 2 * abs(mb) / vv, 0.01 * b)
        lp = max(l - 2 * abs(ml) / vv, 0.01 * l)
        ap = bp * lp
        delta = math.degrees(math.atan2(hd, vv))
        idb = (1 - delta / 90.0) ** 2
        qnet = kp * ple * idb
        rv = qnet * ap
        rvd = rv / 1.4
        rhd = vv * math.tan(math.radians(30)) / 1.1
        seff = ap / area
        s = 100.0 * (v / area) * b / em
        q0 = 20.0 * de
        if f62:
            res01.append(row([k, v / ap, qnet / 2 + q0, qnet / 3 + q0, s]))
            res03.append(row([k, idb, kp, ple, ap]))
        else:
            res01.append(row([k, comb, v, hd, rv, seff, rvd, rhd,
                              int(v <= rvd), int(abs(mb) / vv <= b / 6), int(hd <= rhd), s]))
            if origin in (0, 1):
                res03.append(row([k, comb, idb, kp, ple, qnet, ap, rv / max(vv, 1e-9), rvd]))
            else:
                nq = math.exp(math.pi * math.tan(math.radians(base_layer[1]))) * \
                    math.tan(math.radians(45 + base_layer[1] / 2)) ** 2
                res03.append(row([k, comb, nq, 1.0, idb, (nq - 1) / max(math.tan(math.radians(base_layer[1])), 1e-6),
                                  1.0, idb, 2 * (nq - 1) * math.tan(math.radians(base_layer[1])), 1.0, idb,
                                  q0, qnet, ap, rv / vv, rvd]))
        if f62 or origin == 0:
            lc, ld_ = 1.1, 1.12
            res04.append(row([k, lc, ld_, 0.5, em, em, q0, v / area, s * 0.4, s * 0.6, s]))
        elif origin == 1:
            res04.append(row([k, 0.1, 0.5, q0, v / area, s]))
        else:
            res04.append(row([k, 1.0, q0, v / area, s]))
        nmax = rvd
        res06.append(row([k, nmax, v / max(nmax, 1e-9), v, hd, math.hypot(mb, ml), v / max(nmax, 1e-9), int(v <= nmax)]))
    res02 = []
    top = add_top
    for i, lay in enumerate(layers, 1):
        res02.append(row([i, 1, lay[0], lay[1], lay[2] if (f62 or origin == 0) else 20.0 * (top - lay[0])]))
    kv = em * math.sqrt(area)
    kh = 0.7 * kv
    km = em * b ** 3 / 6.0
    res05 = [row([kv * f, kh * f, kh * f, km * f, km * f]) for f in (1.0, 3.0, 2.0, 4.0)]
    for ext, lines in ((".res01", res01), (".res02", res02), (".res03", res03), (".res04", res04),
                       (".res05", res05), (".res06", res06)):
        write_lines(inp.out(ext), lines)
    report(inp, "FONDSUP", res01)


# ------------------------------------------------------------------------------------------------
# Groupie (classic and plus)
# ------------------------------------------------------------------------------------------------

def share(piles, load):
    """Rigid cap sharing of a load (Tx My Ty Mx Tz Mz) over piles [(x, y, D)]."""
    n = len(piles)
    if n == 0:
        return []
    cx = sum(p[0] for p in piles) / n
    cy = sum(p[1] for p in piles) / n
    sxx = sum((p[0] - cx) ** 2 for p in piles)
    syy = sum((p[1] - cy) ** 2 for p in piles)
    tx, my, ty, mx, tz, mz = (load + [0.0] * 6)[:6]
    out = []
    for x, y, d in piles:
        tzi = tz / n + safe_div(my * (x - cx), sxx) - safe_div(mx * (y - cy), syy)
        txi, tyi = tx / n, ty / n
        out.append([txi, txi * d, tyi, tyi * d, tzi, mz / n])
    return out


def chg(inp, title, fams, loads, forces):
    """The head loads per family (_<f>_xx.chg: Tx My, _<f>_yy.chg: Ty Mx of its piles, load by load)
    for the family codes fams[i] of the piles (1..26 = a..z; any other code: no family)."""
    for code in sorted(set(c for c in fams if 1 <= c <= 26)):
        f = chr(96 + code)
        for axis, t, m in (("xx", 0, 1), ("yy", 2, 3)):
            write_lines(inp.out("_%s_%s.chg" % (f, axis)),
                        ["%s stand-in kernel, family %s, %s" % (title, f.upper(), axis), time.asctime()]
                        + ["%s %s" % (sci(fr[t]), sci(fr[m])) for ld in loads
                           for c, fr in zip(fams, forces(ld)) if c == code])


def groupie_classic(inp):
    inp.pos = 2
    n = ival(inp.next()[0])
    piles, fams = [], []
    for _ in range(n):
        a = inp.nextf() + [0.0] * 6
        fams.append(ival((inp.next() + ["0"] * 9)[8]))
        inp.next()
        inp.next()
        piles.append((a[0], a[1], a[2]))
    loads = [l for l in (inp.nextf() for _ in range(len(inp.lines) - inp.pos)) if len(l) >= 6]
    lines = []
    for c, ld in enumerate(loads, 1):
        for p, f in enumerate(share(piles, ld), 1):
            lines.append("%d %d %s" % (c, p, " ".join(sci(v) for v in f)))
    write_lines(inp.out(".sci"), lines)
    chg(inp, "GROUPIE", fams, loads, lambda ld: share(piles, ld))
    write_lines(inp.out(".cli"), ["GROUPIE stand-in kernel", time.asctime(),
                                  "%d piles, %d loads" % (len(piles), len(loads))] + lines)
    log(inp, [])


def groupie_plus(inp):
    mode = inp.next()
    advanced = mode and abs(ival(mode[0])) == 2
    l2 = inp.nextf() + [0.0] * 5
    step = l2[2] if l2[2] > 0 else 1.0
    inp.next()
    n = inp.nexti()
    piles = []
    for _ in range(n):
        a = inp.nextf() + [0.0] * 19
        piles.append({"code": ival(str(a[0])), "fam": max(ival(str(a[0])), 1), "x": a[1], "y": a[2], "L": a[7], "D": a[8], "Es": a[12]})
    fam_counts = {}
    if advanced:
        nfam = ival(str(l2[0]))
        for k in range(nfam):
            fl = inp.nextf() + [0.0] * 3
            fam_counts[k + 1] = max(ival(str(fl[2])), 1)
    # external loads: the last single-number line announces the lines after it
    loads = []
    for idx in range(len(inp.lines) - 1, -1, -1):
        if len(inp.lines[idx]) == 1:
            cnt = ival(inp.lines[idx][0])
            if cnt == len(inp.lines) - 1 - idx or cnt == len([l for l in inp.lines[idx + 1:] if l]):
                loads = [[fval(t) for t in l] + [0.0] * 6 for l in inp.lines[idx + 1:] if l][:cnt]
            break
    for p in piles:
        if advanced:
            p["nel"] = fam_counts.get(p["fam"], 1)
            p["L"] = p["nel"] * step
        else:
            p["nel"] = max(int(math.ceil(round(p["L"] / step, 6))), 1) if p["L"] > 0 else 1
        p["D"] = p["D"] if p["D"] > 0 else 0.5
        es = p["Es"] if p["Es"] > 0 else 1e4
        p["Kh"] = es * p["L"] / 2.0
        p["Kv"] = es * math.pi * p["D"] * p["L"] / 4.0
    np_ = len(piles)
    cx = sum(p["x"] for p in piles) / np_ if np_ else 0.0
    cy = sum(p["y"] for p in piles) / np_ if np_ else 0.0
    kdiag = [sum(p["Kh"] for p in piles), sum(p["Kv"] * (p["x"] - cx) ** 2 for p in piles),
             sum(p["Kh"] for p in piles), sum(p["Kv"] * (p["y"] - cy) ** 2 for p in piles),
             sum(p["Kv"] for p in piles), sum(p["Kh"] * ((p["x"] - cx) ** 2 + (p["y"] - cy) ** 2) for p in piles)]
    kdiag = [k if k > 0 else 1.0 for k in kdiag]

    gp01, gp02, skf = [], [], []
    gp03, gp04, exp = bytearray(), bytearray(), bytearray()
    lo = [1e300] * 19
    hi = [-1e300] * 19

    def track(idx, v):
        lo[idx] = min(lo[idx], v)
        hi[idx] = max(hi[idx], v)

    for li, ld in enumerate(loads, 1):
        f = ld[:6]
        u = [f[i] / kdiag[i] for i in range(6)]
        gp01.append(row([li] + f + u))
        for j in range(6):
            skf.append(row([j + 1] + [kdiag[j] if c == j else 0.0 for c in range(6)] + [0.0]))
        forces = share([(p["x"], p["y"], p["D"]) for p in piles], f)
        for pi, (p, fr) in enumerate(zip(piles, forces), 1):
            t1, m1, t2, m2, t3, m3 = fr
            gp02.append(row([li, p["fam"], pi, t1, m1, t2, m2, t3, m3, p["nel"]]))
            L, D = p["L"], p["D"]
            area = math.pi * D * D / 4.0
            ux, uy, uz = t1 / max(p["Kh"], 1e-9), t2 / max(p["Kh"], 1e-9), t3 / max(p["Kv"], 1e-9)
            dz = L / p["nel"]
            for e in range(1, p["nel"] + 1):
                for j in range(3):
                    x = (e - 1 + j / 2.0) * dz
                    r = 1 - x / L if L > 0 else 0.0
                    u1, w1 = ux * r * r, -2 * ux * r / L if L > 0 else 0.0
                    u2, w2 = uy * r * r, -2 * uy * r / L if L > 0 else 0.0
                    u3 = uz * (1 - x / (2 * L)) if L > 0 else uz
                    gp03.extend(struct.pack(">hhhh9dhhh", li, p["fam"], pi, e, x, u1, w1, u2, w2, u3,
                                            0.0, 0.0, 0.0, 0, 0, 0))
                    tt1, mm1 = t1 * r, m1 * r * r
                    tt2, mm2 = t2 * r, m2 * r * r
                    nz = t3 * (1 - x / (2 * L)) if L > 0 else t3
                    mres = math.hypot(mm1, mm2)
                    sig = nz / area + mres / (math.pi * D ** 3 / 32.0)
                    # mobilised friction fmob (kPa; kN/m, i.e. x pi D, in advanced mode, as the result
                    # panel plots it) and its limit qsl = 2 fmob in the same unit
                    fmob = t3 / (2 * math.pi * D * L) if L > 0 else 0.0
                    if advanced:
                        fmob *= math.pi * D
                    qsl = 2.0 * abs(fmob)
                    rx, ry, rz = tt1 / dz if dz else 0.0, tt2 / dz if dz else 0.0, fmob
                    gp04.extend(struct.pack(">hhhh12d", li, p["fam"], pi, e, x, tt1, mm1, tt2, mm2, nz,
                                            rx, ry, rz, qsl, -qsl, sig))
                    tr = math.hypot(tt1, tt2)
                    exc1 = safe_div(mm1, nz)
                    exc2 = safe_div(mm2, nz)
                    ratx = 100.0 * safe_div(abs(tt1), abs(t1) if t1 else 0.0)
                    raty = 100.0 * safe_div(abs(tt2), abs(t2) if t2 else 0.0)
                    ratz = 100.0 * safe_div(abs(nz), abs(t3) if t3 else 0.0)
                    exp.extend(struct.pack(">hhhh10d", li, p["fam"], pi, e, x, tr, mres, nz, exc1, exc2,
                                           math.hypot(exc1, exc2), ratx, raty, ratz))
                    for idx, v in enumerate([x, u1, u2, 0.0, 0.0, mm1, mm2, tt1, tt2, u3, 0.0, rz, qsl,
                                             nz, tr, mres, ratx, raty, ratz]):
                        track(idx, v)
    if not loads:
        lo = [0.0] * 19
        hi = [0.0] * 19
    minmax = struct.pack(">19d", *lo) + struct.pack(">19d", *hi)
    write_lines(inp.out(".gp01"), gp01)
    write_lines(inp.out(".gp02"), gp02)
    write_bytes(inp.out(".gp03"), bytes(gp03))
    write_bytes(inp.out(".gp04"), bytes(gp04))
    write_bytes(inp.out(".exp"), bytes(exp))
    write_bytes(inp.out(".minmax"), minmax)
    write_lines(inp.out(".skf"), skf)
    if advanced:
        chg(inp, "GROUPIE+", [p["code"] for p in piles], [ld[:6] for ld in loads],
            lambda ld: share([(p["x"], p["y"], p["D"]) for p in piles], ld))
    write_lines(inp.out(".resu"), ["GROUPIE+ stand-in kernel", time.asctime(),
                                   "%d piles, %d loads" % (np_, len(loads))] + gp01)
    log(inp, ["%d piles, %d loads" % (np_, len(loads))])


def groupie():
    groupie_classic(Input("InputGROUPIE.txt"))


def groupieplus():
    groupie_plus(Input("InputGROUPIE.txt"))


# ------------------------------------------------------------------------------------------------
# Piecoef+
# ------------------------------------------------------------------------------------------------

def piecoefplus():
    inp = Input("InputPIECOEFv2.txt")
    inp.next()
    zref = (inp.nextf() + [0.0])[0]
    n = inp.nexti()
    geo = [(inp.nextf() + [0.0, 1.0])[:2] for _ in range(n)]
    inp.nexti()
    props = [inp.nextf() + [0.0] * 8 for _ in range(n)]
    inp.nexti()
    for _ in range(n):
        inp.next()
    npl = inp.nexti()
    points = [inp.nextf() + [0.0] * 6 for _ in range(npl)]
    headline = inp.next()
    hcode = ival(headline[0]) if headline else 0
    heads = []
    if hcode < 0:
        heads = [(inp.nextf() + [0.0, 0.0])[:2] for _ in range(-hcode)]
    elif hcode == 1:
        inp.next()
    ngz = inp.nexti()
    gzs = [inp.nextf() + [0.0, 0.0] for _ in range(max(ngz, 0))]
    t_head = points[0][1] if points else 0.0
    m_head = points[0][2] if points else 0.0
    multiple = hcode < 0
    if not multiple:
        heads = [(t_head, m_head)]
    z = [zref]
    for th, sub in geo:
        sub = max(int(sub), 1)
        for _ in range(sub):
            z.append(z[-1] - th / sub)
    ei = props[0][2] if props and props[0][2] > 0 else 1e5
    k = props[0][3] if props and props[0][3] > 0 else 1e4
    lam = (k / (4.0 * ei)) ** 0.25
    length = zref - z[-1]

    def gz_at(zz):
        if not gzs:
            return 0.0
        pts = sorted(((g[0], g[1]) for g in gzs), reverse=True)
        if zz >= pts[0][0]:
            return pts[0][1]
        for (za, ga), (zb, gb) in zip(pts, pts[1:]):
            if za >= zz >= zb:
                return ga + (gb - ga) * safe_div(za - zz, za - zb)
        return pts[-1][1]

    def profile(t, m):
        rows = []
        for zz in z:
            x = lam * (zref - zz)
            e = math.exp(-x)
            c, s = math.cos(x), math.sin(x)
            y = (2 * lam / k) * e * (t * c - m * lam * (c - s))
            mm = (1 / lam) * e * (t * s + m * lam * (c + s))
            v = e * (t * (c - s) - 2 * m * lam * s)
            rows.append([zref - zz, y, mm, v, k * y, gz_at(zz)])
        return rows

    fcr = 2 * math.sqrt(k * ei)
    if not multiple:
        rows = profile(*heads[0])
        lines = [str(len(z)),
                 row([0.0, 0.0, heads[0][0], heads[0][1], fcr, fcr / 1.5]),
                 row([k / lam, k / (2 * lam ** 2), 0.0, k / (2 * lam ** 3)])]
        lines += [row(r) for r in rows]
        write_lines(inp.out(".pgr"), [sci(v) for v in (k / lam, k / (2 * lam ** 2), k / (2 * lam ** 3), 0.0, 0.0)])
        # buckling: mode shape at FCR (roots of EI w'''' + FCR w'' + k w = 0 are +-i sqrt(2) lambda),
        # amplified deflections / moments at N = 0, 20, ..., 80 % of FCR, deflection under FCU
        beta = math.sqrt(2.0) * lam
        amp = [1.0 / (1.0 - p / 100.0) for p in (0, 20, 40, 60, 80)]
        write_lines(inp.out(".temp01"), [row([r[0]] + [r[1] * a for a in amp]) for r in rows]
                    + [row([r[0]] + [r[2] * a for a in amp]) for r in rows])
        write_lines(inp.out(".temp02"), ["%s  %s" % (sci(r[0]), sci(math.cos(beta * r[0]))) for r in rows])
        write_lines(inp.out(".pdef"), ["  ".join(sci(v) for v in (r[0], r[1], r[1] / (1.0 - 1.0 / 1.5), zref - r[0]))
                                       for r in rows])
    else:
        lines = ["%d %d" % (len(z), len(heads)), "0", "0"]
        for hi, (t, m) in enumerate(heads, 1):
            lines += [row(r + [hi]) for r in profile(t, m)]
    write_lines(inp.out(".sci"), lines)
    write_lines(inp.out(".inf"), ["PIECOEF+ stand-in kernel", "nodes %d, lambda %s" % (len(z), num(lam))] + inf_date())
    report(inp, "PIECOEF+", lines[3:] if not multiple else lines[3:])
    log(inp, [])


# ------------------------------------------------------------------------------------------------
# Semiprof
# ------------------------------------------------------------------------------------------------

def semiprof():
    inp = Input("InputSemiProf.txt")
    l1 = inp.nextf() + [0.0] * 7
    b = l1[1] if l1[1] > 0 else 1.0
    lgt = l1[2] if l1[2] > 0 else b
    area = math.pi * b * b / 4.0 if l1[2] == 0 else b * lgt
    l2 = inp.nextf() + [0.0] * 8
    zref, mesh = l2[0], (l2[6] if l2[6] > 0 else 0.5)
    weight = l2[7]
    n = inp.nexti()
    thick = [inp.nextf() + [0.0, 0.0, 0.0] for _ in range(n)]
    soil = [inp.nextf() + [0.0] * 10 for _ in range(n)]
    kv_line = inp.nextf() + [0.0] * 4
    kv = kv_line[0] if kv_line[0] > 0 else 1e4
    nl = inp.nexti()
    loads = [(inp.nextf() + [0.0] * 3)[:3] for _ in range(nl)]
    elems = []  # (depth of the element middle, length, layer index)
    d = 0.0
    for i, t in enumerate(thick):
        cnt = max(int(math.ceil(round(t[0] / mesh, 6))), 1) if t[0] > 0 else 1
        for _ in range(cnt):
            le = t[0] / cnt
            elems.append((d + le / 2.0, le, i))
            d += le
    depth = d
    res01 = []
    for e, (dm, le, li) in enumerate(elems, 1):
        s = soil[li]
        res01.append(row([e, zref - dm, s[0], s[1], s[2], s[3], s[5], s[6], s[7], s[8]]))
    kr = kv * b ** 3 * lgt / 12.0
    res02, res03, res04, env = [], [], [], {}
    for li_, (v, hh, mm) in enumerate(loads, 1):
        a11 = sum(soil[li][0] * soil[li][4] * le for _, le, li in elems)
        a12 = sum(soil[li][0] * soil[li][4] * le * dm for dm, le, li in elems)
        a22 = sum(soil[li][0] * soil[li][4] * le * dm * dm for dm, le, li in elems) + kr
        det = a11 * a22 - a12 * a12
        if abs(det) < 1e-12:
            w0, th = 0.0, 0.0
        else:
            w0 = (hh * a22 - mm * a12) / det
            th = (a11 * mm - a12 * hh) / det
        settle = v / (kv * area)
        t, m = hh, mm
        for e, (dm, le, li) in enumerate(elems, 1):
            s = soil[li]
            y = w0 + th * dm
            kf = s[0] * s[4]
            rf = kf * y
            plat_f = s[1] * s[4]
            fstate = 1
            if plat_f > 0 and abs(rf) > plat_f:
                rf, fstate = math.copysign(plat_f, rf), 2
            rt = s[5] * s[9] * settle
            plat_t = s[6] * s[9]
            tstate = 1 if s[5] else 0
            if plat_t > 0 and abs(rt) > plat_t:
                rt, tstate = math.copysign(plat_t, rt), 2
            t -= rf * le
            m += t * le
            res02.append(row([li_, e, zref - dm, y, rf, rt, t, m]))
            env.setdefault(e, []).append((zref - dm, y, rf, rt, t, m))
            res03.append(row([li_, e, fstate, tstate]))
        ecc = safe_div(m, v + weight)
        ac = b if abs(ecc) <= b / 6.0 else max(3 * (b / 2.0 - abs(ecc)), 0.0)
        qm = (v + weight) / area
        res04.append(row([li_, v, hh, mm, 1000.0 * w0, th, 1000.0 * settle, v + weight, t, m, ac,
                          qm * (1 + 6 * abs(ecc) / b), qm * (1 - 6 * abs(ecc) / b)]))
    # the envelopes follow the loads in .res02: load n+1 holds the maxima, n+2 the minima
    for li_, pick in ((nl + 1, max), (nl + 2, min)):
        for e, vals in sorted(env.items()):
            res02.append(row([li_, e, vals[0][0]] + [pick(v[k] for v in vals) for k in range(1, 6)]))
    write_lines(inp.out(".res01"), res01)
    write_lines(inp.out(".res02"), res02)
    write_lines(inp.out(".res03"), res03)
    write_lines(inp.out(".res04"), res04)
    for ext in (".res05", ".res06", ".res07", ".res08"):
        write_lines(inp.out(ext), ["SEMIPROF stand-in kernel", "depth " + num(depth), "%d elements" % len(elems)])
    log(inp, ["%d elements, %d loads" % (len(elems), len(loads))])


# ------------------------------------------------------------------------------------------------
# Taspie+
# ------------------------------------------------------------------------------------------------

def taspieplusv3():
    inp = Input("InputTaspie.txt")
    h = inp.nextf() + [0.0] * 10
    zref, mode, law = h[0], int(h[1]), int(h[5])
    nsteps = max(int(h[8]), 1)
    n = inp.nexti()
    soils = [inp.nextf() + [0.0] * 13 for _ in range(n)]
    inp.nexti()
    pile = [(inp.nextf() + [0.0] * 3)[:3] for _ in range(n)]
    inp.nexti()
    qs_lim = []
    for _ in range(n):
        if law == 4:
            cnt = inp.nexti()
            ys = inp.nextf()
            qss = inp.nextf()
            qs_lim.append(abs(qss[-1]) if qss else 0.0)
            _ = cnt, ys
        else:
            f = inp.nextf() + [0.0] * 4
            qs_lim.append(abs(f[3]) if law == 1 else abs(f[1]))
    inp.nexti()
    negf = [inp.nextf() + [0.0] * 3 for _ in range(n)]
    code = inp.nexti()
    if code in (2, 10):
        tip = inp.nextf() + [0.0, 0.0]
        qp_lim, kq = abs(tip[0]), (soils[-1][3] if soils and soils[-1][3] > 0 else 1e5)
    elif code == 4 and law != 4:
        tip = inp.nextf() + [0.0] * 4
        qp_lim, kq = abs(tip[3] or tip[1]), (tip[0] if tip[0] > 0 else 1e5)
    else:
        ys = inp.nextf()
        qps = inp.nextf()
        qp_lim = abs(qps[-1]) if qps else 0.0
        kq = safe_div(qps[0], ys[0], 1e5) if ys and qps and ys[0] else 1e5
    nset = inp.nexti()
    settle = [inp.nextf() + [0.0] * 3 for _ in range(max(nset, 0))]
    inp.next()
    ld = inp.nextf() + [0.0] * 4
    if mode == 1:
        q = ld[0]
    elif mode == 2:
        q = ld[2] * ld[0] * ld[1] if ld[0] * ld[1] > 0 else ld[2]
    else:
        q = safe_div(ld[3], ld[2], ld[3])
    elems = []  # (z top, length, layer)
    top = zref
    for i, s in enumerate(soils):
        sub = max(int(s[1]), 1)
        le = (top - s[0]) / sub
        for j in range(sub):
            elems.append((top - j * le, le, i))
        top = s[0]

    def ys_at(zz):
        if not settle:
            return 0.0
        pts = sorted(((s[0], s[1]) for s in settle), reverse=True)
        for (za, ya), (zb, yb) in zip(pts, pts[1:]):
            if za >= zz >= zb:
                return ya + (yb - ya) * safe_div(za - zz, za - zb)
        return pts[0][1] if zz > pts[0][0] else pts[-1][1]

    def solve(qh):
        nrm, tm = [], []
        rest = qh
        for zt, le, li in elems:
            P = pile[li][2]
            cap = qs_lim[li] * P * le
            take = max(min(rest, cap), -cap)
            tm.append(safe_div(take, P * le))
            nrm.append(rest)
            rest -= take
        s_tip = pile[-1][1] if pile and pile[-1][1] > 0 else 0.1
        qp = min(rest, qp_lim * s_tip) if qp_lim > 0 else rest
        ytip = qp / (kq * s_tip)
        y = [0.0] * len(elems)
        acc = ytip
        for k in range(len(elems) - 1, -1, -1):
            zt, le, li = elems[k]
            es = pile[li][0] * pile[li][1]
            nmid = nrm[k] - tm[k] * pile[li][2] * le / 2.0
            acc += safe_div(nmid * le, es)
            y[k] = acc
        return nrm, tm, y, qp, qh - rest

    nrm, tm, y, qp, qs = solve(q)
    res01, res02, res03, res05, res07 = [], [], [], [], []
    sig0 = 0.0
    for k, (zt, le, li) in enumerate(elems):
        e, s, p = pile[li]
        gam = soils[li][8]
        sig0 += gam * le
        esol = soils[li][3]
        res01.append(row([k + 1, zref - zt, le, e * s, p, s, esol, -qs_lim[li], qs_lim[li],
                          -negf[li][1], negf[li][1]]))
        ysol = ys_at(zt)
        res02.append(row([k + 1, zt, zref - zt, y[k], ysol, tm[k], qs_lim[li], -qs_lim[li], nrm[k],
                          q - nrm[k], safe_div(nrm[k], s), safe_div(q - nrm[k], 1.0)]))
        res03.append(row([k + 1, zt, zref - zt, sig0, sig0 + safe_div(q - nrm[k], 1.0), sig0 + q,
                          tm[k], qs_lim[li], -qs_lim[li], nrm[k], q, q + sig0 * s]))
        res05.append(row([k + 1, zt, zref - zt, min(negf[li][1], abs(tm[k])), -negf[li][1], negf[li][1]]))
        kt = safe_div(qs_lim[li], max(abs(y[k]), 1e-6))
        res07.append(row([k + 1, kt, abs(y[k]), qs_lim[li], 0.0, 0.0, negf[li][1]]))
    res04 = []
    for st in range(1, nsteps + 1):
        _, _, ys_, qp_s, qs_s = solve(q * st / nsteps)
        res04.append(row([st, ys_[0] if ys_ else 0.0, q * st / nsteps, qp_s, qs_s]))
    e0, s0, _ = pile[0] if pile else (1.0, 1.0, 1.0)
    nmax = max(nrm) if nrm else 0.0
    zmax = elems[nrm.index(nmax)][0] if nrm else zref
    ru = sum(qs_lim[li] * pile[li][2] * le for _, le, li in elems) + qp_lim * (pile[-1][1] if pile else 0.0)
    ks = safe_div(q, y[0] if y else 0.0)
    res06 = [row([q, nmax, nrm[0] if nrm else 0.0, nmax, zmax, qp]),
             row([safe_div(q, s0), safe_div(nrm[0] if nrm else 0.0, s0), 0.0, safe_div(nmax, s0), zmax,
                  safe_div(qp, pile[-1][1] if pile else 1.0)]),
             row([y[0] if y else 0.0, ys_at(zref), y[-1] if y else 0.0, ys_at(elems[-1][0] if elems else zref)]),
             row([ks, safe_div(e0 * s0, zref - (soils[-1][0] if soils else zref - 1)), kq]),
             row([nmax, zmax, ru, ru * 0.7, safe_div(ru, q), safe_div(ru * 0.7, q)]),
             row([0.0, 0.0, 0.0, 0.0]),
             row([ys_at(zref), ks])]
    for ext, lines in ((".res01", res01), (".res02", res02), (".res03", res03), (".res04", res04),
                       (".res05", res05), (".res06", res06), (".res07", res07)):
        write_lines(inp.out(ext), lines)
    log(inp, ["%d elements, head load %s kN" % (len(elems), num(q))])


# ------------------------------------------------------------------------------------------------
# Tasplaq, Tasdisq, Tasplan
# ------------------------------------------------------------------------------------------------

def tasplaq():
    inp = Input("InputTASPLAQv2.txt")
    l1 = inp.next()
    rect = len(l1) > 7 and ival(l1[7]) == 1
    save_matrix = len(l1) > 3 and ival(l1[3]) == 1
    inp.next()
    nn = inp.nexti()
    nodes = [inp.nextf() + [0.0] * 10 for _ in range(nn)]
    ne = inp.nexti()
    conn = []
    for _ in range(ne):
        c = [ival(t) for t in inp.next()]
        conn.append(c[1:5] if rect else c[1:4])  # rect: n1 n4 n2 n3 as in the file
    inp.nexti()
    eprops = [inp.nextf() + [0.0] * 10 for _ in range(ne)]
    edges = [inp.nextf() + [0.0] * 6 for _ in range(max(inp.nexti(), 0))]
    nsoil = inp.nexti()
    soils = [inp.nextf() + [0.0] * 5 for _ in range(nsoil)]
    for _ in range(max(inp.nexti(), 0)):
        inp.next()
    for _ in range(max(inp.nexti(), 0)):
        inp.next()
    nimp = inp.nexti()
    imposed = [inp.nextf() + [0.0] * 4 for _ in range(max(nimp, 0))]
    unstuck = set()
    for _ in range(max(inp.nexti(), 0)):
        unstuck.add(inp.nexti())
    plastic = set()
    for _ in range(max(inp.nexti(), 0)):
        plastic.add(inp.nexti())

    def xy(i):
        return nodes[i - 1][1], nodes[i - 1][2]

    def ring(c):
        # the corners around the element: the file gives rectangles as n1 n4 n2 n3, whose ring is
        # n1 n4 n3 n2
        return [c[0], c[1], c[3], c[2]] if rect else list(c)

    def signed_area(c):
        pts = [xy(i) for i in ring(c)]
        return sum(xa * yb - xb * ya for (xa, ya), (xb, yb) in zip(pts, pts[1:] + pts[:1])) / 2.0

    def centre(c):
        pts = [xy(i) for i in c]
        return sum(p[0] for p in pts) / len(pts), sum(p[1] for p in pts) / len(pts)

    sareas = [signed_area(c) for c in conn]
    areas = [abs(a) for a in sareas]
    total = sum(areas) or 1.0
    es = soils[0][1] if soils and soils[0][1] > 0 else 1e4
    nu_s = soils[0][2] if soils else 0.3
    ksoil = es / (math.sqrt(total) * (1 - nu_s * nu_s))
    rigidity = sum(pr[1] * pr[3] ** 3 / (12.0 * (1 - pr[2] ** 2)) * a for pr, a in zip(eprops, areas)) / total
    length = max((rigidity / ksoil) ** 0.25, 1e-3)
    trib = [0.0] * nn
    force = [nodes[i][3] for i in range(nn)]
    spring = [nodes[i][6] for i in range(nn)]
    for c, a, pr in zip(conn, areas, eprops):
        for i in c:
            trib[i - 1] += a / len(c)
            force[i - 1] += pr[5] * a / len(c)
            spring[i - 1] += (ksoil + pr[6]) * a / len(c)
    for ed in edges:
        n1, n2 = ival(str(ed[1])), ival(str(ed[2]))
        if 1 <= n1 <= nn and 1 <= n2 <= nn:
            half = math.hypot(xy(n1)[0] - xy(n2)[0], xy(n1)[1] - xy(n2)[1]) / 2.0
            for i in (n1, n2):
                force[i - 1] += ed[3] * half
                spring[i - 1] += ed[4] * half
    loaded = [j for j in range(nn) if force[j]]
    share = {j: safe_div(force[j], sum(spring[m] * math.exp(-math.hypot(nodes[m][1] - nodes[j][1], nodes[m][2]
                                       - nodes[j][2]) / length) for m in range(nn))) for j in loaded}

    def w_at(x, y):
        return sum(share[j] * math.exp(-math.hypot(x - nodes[j][1], y - nodes[j][2]) / length) for j in loaded)

    w = [w_at(nodes[i][1], nodes[i][2]) for i in range(nn)]

    def grad(c):
        pts = [xy(i) + (w[i - 1],) for i in c]
        mx = sum(p[0] for p in pts) / len(pts)
        my = sum(p[1] for p in pts) / len(pts)
        mw = sum(p[2] for p in pts) / len(pts)
        sxx = sum((p[0] - mx) ** 2 for p in pts)
        syy = sum((p[1] - my) ** 2 for p in pts)
        sxy = sum((p[0] - mx) * (p[1] - my) for p in pts)
        sxw = sum((p[0] - mx) * (p[2] - mw) for p in pts)
        syw = sum((p[1] - my) * (p[2] - mw) for p in pts)
        det = sxx * syy - sxy * sxy
        if abs(det) < 1e-15:
            return 0.0, 0.0
        return (sxw * syy - syw * sxy) / det, (syw * sxx - sxw * sxy) / det

    gx, gy, cnt = [0.0] * nn, [0.0] * nn, [0] * nn
    for c in conn:
        a, b = grad(c)
        for i in c:
            gx[i - 1] += a
            gy[i - 1] += b
            cnt[i - 1] += 1
    theta = [(safe_div(gy[i], cnt[i]), -safe_div(gx[i], cnt[i])) for i in range(nn)]
    res02 = [row([i + 1, nodes[i][1], nodes[i][2], w[i], theta[i][0], theta[i][1], w[i], ksoil * w[i], ksoil,
                  w[i]]) for i in range(nn)]
    elem = []  # per element: p, mx, my, mxy, tx, ty
    for c, a, pr in zip(conn, areas, eprops):
        xs = [xy(i)[0] for i in c]
        ys = [xy(i)[1] for i in c]
        lx, ly = max(xs) - min(xs), max(ys) - min(ys)
        p = pr[5] + safe_div(sum(nodes[i - 1][3] for i in c) / len(c), a) - ksoil * sum(w[i - 1] for i in c) / len(c)
        mx, my = p * lx * lx / 8.0, p * ly * ly / 8.0
        elem.append((p, mx, my, pr[2] * math.sqrt(abs(mx * my)), p * lx / 2.0, p * ly / 2.0))
    res01, res03, res04, res05, res06, res07, res09, res10 = [], [], [], [], [], [], [], []
    for e, (c, a, sa, pr, el) in enumerate(zip(conn, areas, sareas, eprops, elem), 1):
        cxy = centre(c)
        status = 2 if e in plastic else (1 if e in unstuck else 0)
        res01.append(row([e, cxy[0], cxy[1], pr[4], pr[1] * pr[3] ** 3 / 12.0, pr[2], a, status]))
        for i in c:
            res03.append(row([e, xy(i)[0], xy(i)[1], el[1], el[2], el[3]]))
        res04.append(row([e, cxy[0], cxy[1], el[4], el[5]]))
        # sample points in the decoders' order: the corners as in the file, then the edge
        # middles and the centre
        pairs = [(2, 0), (0, 1), None, (3, 2), (1, 3)] if rect else [(1, 2), (2, 0), (0, 1), None]
        samples = [(xy(i)[0], xy(i)[1], w[i - 1]) for i in c]
        for pair in pairs:
            pts = [c[k] for k in pair] if pair else c
            samples.append(tuple(sum(v) / len(pts) for v in zip(*[xy(i) + (w[i - 1],) for i in pts])))
        for s in samples:
            res05.append(row([e, s[0], s[1], ksoil * s[2]]))
            res09.append(row([e, s[0], s[1], s[2]]))
        if rect:
            # bilinear w = a1 + a2 x + a3 y + a5 x y (x, y from the centre) through the corners
            m = [[1.0, xy(i)[0] - cxy[0], xy(i)[1] - cxy[1], (xy(i)[0] - cxy[0]) * (xy(i)[1] - cxy[1]), w[i - 1]]
                 for i in c]
            a1, a2, a3, a5 = solve(m)
            alphas = [a1, a2, a3, 0.0, a5] + [0.0] * 7
        else:
            # linear w = w1 l1 + w2 l2 + w3 l3 (the area coordinates, signed like the element)
            alphas = [w[i - 1] if sa >= 0 else -w[i - 1] for i in c] + [0.0] * 6
        res06.append(row([e] + alphas + [ksoil * a_ for a_ in alphas]))
        wc = sum(w[i - 1] for i in c) / len(c)
        edge_r = []
        for k, n1 in enumerate(ring(c)):
            n2 = ring(c)[(k + 1) % len(c)]
            kl = sum(ed[4] for ed in edges if {ival(str(ed[1])), ival(str(ed[2]))} == {n1, n2})
            edge_r.append(kl * (w[n1 - 1] + w[n2 - 1]) / 2.0
                          * math.hypot(xy(n1)[0] - xy(n2)[0], xy(n1)[1] - xy(n2)[1]))
        res07.append(row([e, (ksoil + pr[6]) * wc * a] + edge_r))
    for i in range(nn):
        res07.append(row([i + 1, nodes[i][6] * w[i], nodes[i][7] * theta[i][0], nodes[i][8] * theta[i][1]]))
    nodal_m = [[0.0, 0.0, 0.0, 0] for _ in range(nn)]
    for c, el in zip(conn, elem):
        for i in c:
            nm = nodal_m[i - 1]
            nm[0] += el[1]
            nm[1] += el[2]
            nm[2] += el[3]
            nm[3] += 1
    for i in range(nn):
        k_ = max(nodal_m[i][3], 1)
        res10.append(row([i + 1, nodes[i][1], nodes[i][2], nodal_m[i][0] / k_, nodal_m[i][1] / k_,
                          nodal_m[i][2] / k_]))
    for e, (c, el) in enumerate(zip(conn, elem), 1):
        cxy = centre(c)
        res10.append(row([nn + e, cxy[0], cxy[1], el[1], el[2], el[3]]))
    res08 = [row([ival(str(ip[0])), ip[1], ip[2], ip[3], w_at(ip[1], ip[2])]) for ip in imposed]
    for ext, lines in ((".res01", res01), (".res02", res02), (".res03", res03), (".res04", res04),
                       (".res05", res05), (".res06", res06), (".res07", res07), (".res08", res08),
                       (".res09", res09), (".res10", res10)):
        write_lines(inp.out(ext), lines)
    if save_matrix:
        write_lines(inp.out(".mtr"), [row([i + 1, spring[i]]) for i in range(nn)])
    # the Tasseldo data of the plate (read by the import into Tasseldo): the soil layers, each
    # element as triangular loads of density ksoil * w on the soil, the imposed points (or the
    # plate centre) as calculation points
    zref = (inp.lines[1] and fval(inp.lines[1][0])) or 0.0
    tso = [row([1, 2, zref, 0, soils[-1][0] if soils else zref - 10.0, 10, 2, 2]), str(len(soils))]
    tso += [row([s[0], 1, s[1], s[2]] + [0] * 8 + [s[3], s[4], 10]) for s in soils]
    tris = []
    for c, pr in zip(conn, eprops):
        r = ring(c)
        for k in range(1, len(r) - 1):
            t = (r[0], r[k], r[k + 1])
            tris.append(row([v for i in t for v in xy(i)] + [pr[4], ksoil * sum(w[i - 1] for i in t) / 3.0]))
    points = [row(ip[1:4]) for ip in imposed] or [row(list(centre(range(1, nn + 1))) + [zref])]
    tso += ["0", str(len(tris))] + tris + [str(len(points))] + points
    write_lines(inp.out(".tso"), tso)
    write_lines(inp.out(".inf"), ["Stand-in kernel", "TASPLAQ"] + inf_date())
    log(inp, ["%d nodes, %d %s, soil spring %s kPa/m, length %s m" % (nn, ne, "rectangles" if rect else "triangles",
                                                                       num(ksoil), num(length))])


def solve(m):
    """The solution of the square linear system given as rows [a_1 .. a_n, b] (Gauss)."""
    n = len(m)
    m = [r[:] for r in m]
    for k in range(n):
        p = max(range(k, n), key=lambda i: abs(m[i][k]))
        m[k], m[p] = m[p], m[k]
        if abs(m[k][k]) < 1e-300:
            return [0.0] * n
        for i in range(k + 1, n):
            f = m[i][k] / m[k][k]
            m[i] = [a - f * b for a, b in zip(m[i], m[k])]
    x = [0.0] * n
    for k in range(n - 1, -1, -1):
        x[k] = (m[k][n] - sum(m[k][j] * x[j] for j in range(k + 1, n))) / m[k][k]
    return x


def beam_1d(disq):
    inp = Input("InputTASPLAQv2.txt")
    inp.next()
    inp.next()
    nz = inp.nexti()
    x = [0.0]
    for _ in range(nz):
        z = inp.nextf() + [0.0, 1.0]
        sub = max(int(z[1]), 1)
        for _k in range(sub):
            x.append(x[-1] + z[0] / sub)
    nn = len(x)
    nel = nn - 1
    for _ in range(max(inp.nexti(), 0)):
        inp.next()
    for _ in range(max(inp.nexti(), 0)):
        inp.next()
    q = [0.0] * max(nel, 1)
    for _ in range(max(inp.nexti(), 0)):
        z = inp.nextf() + [0.0] * 5
        a, b = ival(str(z[0])), ival(str(z[1]))
        for e in range(max(a, 1), min(b, nel) + 1):
            q[e - 1] += z[2] if disq else (z[2] + z[3]) / 2.0
    fnode = [0.0] * nn
    for _ in range(max(inp.nexti(), 0)):
        z = inp.nextf() + [0.0] * 6
        i = ival(str(z[0]))
        if 1 <= i <= nn:
            fnode[i - 1] += z[2]
    ns = inp.nexti()
    soil = inp.nextf() + [0.0] * 4 if ns > 0 else [0.0, 1e4, 0.3]
    ltot = x[-1] - x[0] if nn > 1 else 1.0
    es = soil[1] if soil[1] > 0 else 1e4
    k = es / (ltot * (1 - soil[2] ** 2))
    # smoothed load per element, then settlement per element point
    qs = [(q[max(e - 1, 0)] + q[e] + q[min(e + 1, nel - 1)]) / 3.0 for e in range(nel)]
    for i in range(nn):
        trib = ((x[i] - x[i - 1]) if i > 0 else 0.0) / 2.0 + ((x[i + 1] - x[i]) if i < nn - 1 else 0.0) / 2.0
        if fnode[i] and trib > 0:
            for e in (i - 1, i):
                if 0 <= e < nel:
                    qs[e] += fnode[i] / trib / 2.0
    lines3, lines4 = [], []
    t_acc, m_acc = 0.0, 0.0
    for e in range(nel):
        le = x[e + 1] - x[e]
        w = qs[e] / k
        t_acc += fnode[e]
        for j, frac in enumerate((0.0, 0.5, 1.0)):
            xx = x[e] + frac * le
            t = t_acc + (q[e] - k * w) * frac * le
            m = m_acc + t_acc * frac * le + (q[e] - k * w) * (frac * le) ** 2 / 2.0
            if disq:
                lines3.append(" ".join(sci(v) for v in (xx, w, t, k * w, m)))
            else:
                lines3.append(" ".join(sci(v) for v in (xx, w, t, m, k * w)))
        m_acc += t_acc * le + (q[e] - k * w) * le * le / 2.0
        t_acc += (q[e] - k * w) * le
        for frac in (0.0, 1 / 3.0, 2 / 3.0, 1.0):
            lines4.append(" ".join(sci(v) for v in (x[e] + frac * le, k * w, w)))
    lines = [str(nn), str(nel)] + lines3 + lines4
    if disq:
        lines.append(str(nn))
        for i in range(nn):
            qi = qs[min(i, nel - 1)] if nel else 0.0
            r = max(x[i], 1e-6)
            for mr in (qi * r * r / 16.0, qi * r * r / 16.0 * 0.5):
                lines.append(" ".join(sci(v) for v in (x[i], mr, qi * r * r / 16.0 * (1 + soil[2]) / 2.0)))
    write_lines(inp.out(".sci"), lines)
    report(inp, "TASDISQ" if disq else "TASPLAN", ["%d nodes, soil spring %s kPa/m" % (nn, num(k))])
    log(inp, ["%d nodes, soil spring %s kPa/m" % (nn, num(k))])


def tasdisq():
    beam_1d(True)


def tasplan():
    beam_1d(False)


# ------------------------------------------------------------------------------------------------
# Tasseldo
# ------------------------------------------------------------------------------------------------

def tasseldo():
    inp = Input("InputTASSELDO.txt")
    sol = inp.lines
    zref = fval(sol[2][0]) if len(sol) > 2 and sol[2] else 0.0
    gwl = fval(sol[4][0]) if len(sol) > 4 and sol[4] else -1e9
    gw = fval(sol[5][0], 10.0) if len(sol) > 5 and sol[5] else 10.0
    layers = [[fval(t) for t in l] + [0.0] * 15 for l in sol[8:] if len(l) >= 10]

    def read(ext):
        try:
            with open(inp.out(ext), "r", encoding="utf-8", errors="replace") as f:
                return [[fval(t) for t in l.split()] for l in f if l.strip()]
        except OSError:
            return []

    loads = []  # (x, y, z, Q)
    for r in read(".rect"):
        if len(r) >= 7:
            loads.append((r[0] + r[3] / 2.0, r[1] + r[4] / 2.0, r[2], r[6] * r[3] * r[4], r[3] * r[4]))
    for t in read(".tri"):
        if len(t) >= 8:
            a = abs((t[2] - t[0]) * (t[5] - t[1]) - (t[4] - t[0]) * (t[3] - t[1])) / 2.0
            loads.append(((t[0] + t[2] + t[4]) / 3.0, (t[1] + t[3] + t[5]) / 3.0, t[6], t[7] * a, a))
    points = [p + [0.0] * 3 for p in read(".pnt") if len(p) >= 2]
    opt = read(".opt")
    consolidation = len(sol) > 1 and sol[1] and sol[1][0] == "1"

    def modulus(lay, sigma):
        law = int(lay[1])
        if law == 1:
            return lay[2] if lay[2] > 0 else 1e4
        if law == 2:
            return lay[4] if lay[4] > 0 else 1e4
        cc = lay[8]
        return math.log(10.0) * max(sigma, 1.0) / cc if cc > 0 else 1e4

    def dsig(x, y, z):
        s = 0.0
        for lx, ly, lz, q, area in loads:
            dz = lz - z
            if dz <= 0:
                continue
            r = math.sqrt((x - lx) ** 2 + (y - ly) ** 2 + dz * dz + area / math.pi)
            s += 3.0 * q * dz ** 3 / (2.0 * math.pi * r ** 5)
        return s

    def column(x, y, ztop):
        """Levels under (x, y) from ztop: (z, layer, sigma', dsigma, settlement, E)."""
        lv = []
        top, sig = zref, 0.0
        for li, lay in enumerate(layers):
            base = lay[0]
            sub = max(int(lay[14]), 1)
            h = (top - base) / sub if top > base else 0.0
            for j in range(sub):
                zm = top - (j + 0.5) * h
                g = lay[9] - (gw if zm < gwl else 0.0)
                smid = sig + g * h / 2.0  # sigma' at the middle of the sub-layer, where it is reported
                sig += g * h
                if zm <= ztop:
                    ds = dsig(x, y, zm)
                    e = modulus(lay, smid + ds)
                    lv.append([zm, li, smid, ds, 0.0, e, 1000.0 * ds * h / e])
            top = base
        acc = 0.0
        for k in range(len(lv) - 1, -1, -1):
            acc += lv[k][6]
            lv[k][4] = acc
        return lv

    # consolidation (.csld): dates, drainage, then per layer "consolidated (1) cv"
    csld = read(".csld")
    dates = [c[0] for c in csld[:6] if c] + [0.0] * 6
    double = len(csld) > 6 and csld[6] and csld[6][0] == 3
    cvs = [c[1] if len(c) > 1 and c[0] == 1 else None for c in csld[9:]]
    tops = [zref] + [lay[0] for lay in layers]

    def degree(li, t):
        """Average consolidation degree U of layer li at time t (1 when not consolidated)."""
        cv = cvs[li] if li < len(cvs) else None
        hd = (tops[li] - tops[li + 1]) / (2.0 if double else 1.0)
        if cv is None or hd <= 0:
            return 1.0
        tv = cv * 86400.0 * max(t, 0.0) / (hd * hd)  # cv in m2/s, t in days
        return (tv ** 3 / (tv ** 3 + 0.5)) ** (1 / 6.0)

    tass, degr, dgcs, tscs, resup = [], [], [], [], []
    for ci, p in enumerate(points, 1):
        lv = column(p[0], p[1], p[2])
        for z, li, sg, ds, s, e, _ in lv:
            tass.append(struct.pack("<i11d", ci, z, sg, ds, ds, s, 0.0, 0.0, 0.5 * sg, 0.5 * sg, 0.0, p[2]))
            degr.append(struct.pack("<3i4d", ci, li + 1, int(layers[li][1]), safe_div(ds, e), 1.0, z, e))
        resup.append(struct.pack("<i6d", ci, p[0], p[1], p[2], lv[0][4] if lv else 0.0, 0.0, 0.0))
        if consolidation:
            for t in dates[2:6] + dates[1:2]:
                for z, li, *_ in lv:
                    dgcs.append(struct.pack("<i3d", ci, z, t, 100.0 * degree(li, t)))
            final = [sum(v[6] for v in lv if v[1] == li) for li in range(len(layers))]
            times = sorted(set(t for t in dates[:6] if t > 0))
            for li in range(len(layers) + 1):
                for t in times:
                    if li < len(layers):
                        st, u = final[li] * degree(li, t), degree(li, t)
                    else:
                        st = sum(f * degree(k, t) for k, f in enumerate(final))
                        u = safe_div(st, sum(final), 1.0)
                    tscs.append(struct.pack("<2i3d", ci, li + 1, t, st, 100.0 * u))
    iso = []
    xs = [l[0] for l in loads] + [p[0] for p in points]
    ys = [l[1] for l in loads] + [p[1] for p in points]
    if xs:
        x0, x1 = min(xs) - 5.0, max(xs) + 5.0
        y0, y1 = min(ys) - 5.0, max(ys) + 5.0
        for i in range(5):
            for j in range(5):
                gx = x0 + (x1 - x0) * i / 4.0
                gy = y0 + (y1 - y0) * j / 4.0
                for z, li, sg, ds, s, e, _ in column(gx, gy, zref):
                    iso.append(struct.pack("<13d", gx, gy, z, s, 0.0, 0.0, sg, ds, ds, 0.5 * sg, 0.5 * sg, 0.0, e))

    def binary(ext, recs):
        write_bytes(inp.out(ext), struct.pack("<i", len(recs)) + b"".join(recs))

    binary(".tass", tass)
    binary(".degr", degr)
    binary(".dgcs", dgcs)
    binary(".iso", iso)
    binary(".resupoint", resup)
    binary(".tscs", tscs)
    write_lines(inp.out(".resu"), ["TASSELDO stand-in kernel", time.asctime(),
                                   "%d loads, %d calculation points" % (len(loads), len(points))])
    log(inp, ["%d loads, %d calculation points" % (len(loads), len(points))])


# ------------------------------------------------------------------------------------------------
# PieGz (GzCalculationEC8Wizard)
# ------------------------------------------------------------------------------------------------

def piegz():
    with open("Input_gz.txt", "r", encoding="utf-8", errors="replace") as f:
        lines = [[fval(t) for t in l.split()] for l in f if l.strip()]
    ztop, gmax, step, n = (lines[0] + [0.0] * 4)[:4]
    layers = lines[1:1 + int(n)]
    step = step if step > 0 else 0.5
    travel, top = 0.0, ztop
    for zb, rho, g in ((l + [0.0] * 3)[:3] for l in layers):
        vs = math.sqrt(g / rho) if g > 0 and rho > 0 else 100.0
        travel += max(top - zb, 0.0) / vs
        top = zb
    f0 = 1.0 / (4.0 * travel) if travel > 0 else 0.0
    height = ztop - top
    out = [row([2 * math.pi * f0, f0])]
    z = ztop
    while z >= top - 1e-9 and height > 0:
        out.append(row([z, gmax * math.cos(math.pi / 2.0 * (ztop - z) / height)]))
        z -= step
    write_lines("Output_gz.txt", out)


# ------------------------------------------------------------------------------------------------

MODULES = {
    "fondprof": fondprof, "fondsup": fondsup, "groupie": groupie, "groupieplus": groupieplus,
    "piecoefplus": piecoefplus, "semiprof": semiprof, "taspieplusv3": taspieplusv3,
    "tasplaq": tasplaq, "tasdisq": tasdisq, "tasplan": tasplan, "tasseldo": tasseldo, "piegz": piegz,
}


def main():
    if len(sys.argv) < 2 or sys.argv[1] not in MODULES:
        sys.stderr.write("usage: kernel.py " + "|".join(sorted(MODULES)) + "\n")
        return 2
    try:
        MODULES[sys.argv[1]]()
    except Exception as e:  # the program only warns on a non-zero exit
        import traceback
        sys.stderr.write(traceback.format_exc()[-2000:])
        return 2
    return 0


if __name__ == "__main__":
    sys.exit(main())

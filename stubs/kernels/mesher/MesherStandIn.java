/*
 * STAND-IN for "mesher", Shewchuk's Triangle program, which business/module/tasplaq/Mesher runs.
 * This is NOT Triangle: it is a small replacement built on jts-core's conforming Delaunay
 * triangulation (org.locationtech.jts.triangulate.ConformingDelaunayTriangulationBuilder). It
 * reads and writes the files Triangle reads and writes for the calls Mesher makes:
 *
 *   mesher -pVCPq<angle>a[<area>] DIR/S.poly          -> DIR/S.1.node, DIR/S.1.ele
 *   mesher -rpVCPq<angle>aa<area> DIR/S.1.poly         -> DIR/S.2.node, DIR/S.2.ele
 *                                  (reads DIR/S.1.node, DIR/S.1.ele and, for the lone "a",
 *                                   the per-triangle limits of DIR/S.1.area; -1 = no limit)
 *
 * and prints the one statistics line Mesher parses: "Smallest area: X   |  Largest area: Y".
 *
 * What it does: the .poly vertices and segments are triangulated with the segments kept as
 * (split) edges; triangles outside the faces the segments enclose are dropped (Triangle "eats"
 * concavities in the same way; the .poly files Mesher writes declare no holes). A triangle larger
 * than its area limit ("a<area>", the region limits of the .poly, or the .area file) gets the
 * middles of its three edges added as vertices and the whole is triangulated again, until every
 * triangle is within its limit (at most 16 rounds). The minimal angle "q<angle>" is not enforced
 * beyond what the Delaunay property and the edge-middle refinement give. "V", "C" and "P" are
 * accepted and ignored. Exit status 1 with a message on standard output when it fails.
 *
 * Run by ../bin/mesher: java -cp <jts-core jar> MesherStandIn.java <switches> <file>.
 */

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.prep.PreparedGeometry;
import org.locationtech.jts.geom.prep.PreparedGeometryFactory;
import org.locationtech.jts.index.strtree.STRtree;
import org.locationtech.jts.operation.polygonize.Polygonizer;
import org.locationtech.jts.operation.union.UnaryUnionOp;
import org.locationtech.jts.triangulate.ConformingDelaunayTriangulationBuilder;
import org.locationtech.jts.triangulate.DelaunayTriangulationBuilder;

public class MesherStandIn {

	private static final GeometryFactory GF = new GeometryFactory();

	/** A triangle of the previous mesh (refinement) or a region of the .poly, with its area limit. */
	private static final class Zone {
		final PreparedGeometry geometry;
		final double limit;

		Zone(Geometry geometry, double limit) {
			this.geometry = PreparedGeometryFactory.prepare(geometry);
			this.limit = limit;
		}
	}

	private final Map<String, Coordinate> sites = new LinkedHashMap<>();
	private final List<Coordinate[]> segments = new ArrayList<>();
	private PreparedGeometry domain;
	private final STRtree zones = new STRtree();
	private double globalLimit = Double.POSITIVE_INFINITY;
	private double tolerance = 1e-9;

	public static void main(String[] args) {
		try {
			System.exit(new MesherStandIn().run(args));
		} catch (Exception e) {
			System.out.println("mesher stand-in: " + e);
			System.exit(1);
		}
	}

	private static String key(Coordinate c) {
		return c.x + " " + c.y;
	}

	private void addSite(Coordinate c) {
		sites.putIfAbsent(key(c), new Coordinate(c.x, c.y));
	}

	private static List<String[]> readLines(File file) throws IOException {
		List<String[]> lines = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int comment = line.indexOf('#');
				if (comment >= 0) {
					line = line.substring(0, comment);
				}
				line = line.trim();
				if (!line.isEmpty()) {
					lines.add(line.split("\\s+"));
				}
			}
		}
		return lines;
	}

	private int run(String[] args) throws Exception {
		String switches = "";
		String path = null;
		for (String arg : args) {
			if (arg.startsWith("-")) {
				switches += arg.substring(1);
			} else {
				path = arg;
			}
		}
		if (path == null) {
			System.out.println("mesher stand-in: no input file");
			return 1;
		}
		boolean refine = false;
		boolean areaFile = false;
		for (int i = 0; i < switches.length(); i++) {
			char c = switches.charAt(i);
			int j = i + 1;
			while (j < switches.length() && (Character.isDigit(switches.charAt(j)) || switches.charAt(j) == '.' || switches.charAt(j) == 'e' || switches.charAt(j) == 'E' || switches.charAt(j) == '-')) {
				j++;
			}
			String value = switches.substring(i + 1, j);
			if (c == 'r') {
				refine = true;
			} else if (c == 'a') {
				if (value.isEmpty()) {
					areaFile = true;
				} else {
					globalLimit = Double.parseDouble(value);
				}
				i = j - 1;
			} else if (c == 'q') {
				i = j - 1;
			}
		}

		String stem = path.endsWith(".poly") ? path.substring(0, path.length() - 5) : path;
		String outStem;
		int dot = stem.lastIndexOf('.');
		String last = dot >= 0 ? stem.substring(dot + 1) : "";
		if (!last.isEmpty() && last.chars().allMatch(Character::isDigit) && stem.lastIndexOf(File.separatorChar) < dot) {
			outStem = stem.substring(0, dot) + "." + (Integer.parseInt(last) + 1);
		} else {
			outStem = stem + ".1";
		}

		readPoly(new File(stem + ".poly"), !refine);
		if (refine) {
			readPreviousMesh(stem, areaFile);
		}
		Envelope env = new Envelope();
		for (Coordinate c : sites.values()) {
			env.expandToInclude(c);
		}
		tolerance = Math.max(env.getWidth(), env.getHeight()) * 1e-10;

		List<Polygon> triangles = triangulate();
		writeOutput(outStem, triangles);
		return 0;
	}

	private void readPoly(File file, boolean buildDomain) throws IOException {
		List<String[]> lines = readLines(file);
		int pos = 0;
		int n = Integer.parseInt(lines.get(pos++)[0]);
		Map<String, Coordinate> byId = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String[] t = lines.get(pos++);
			Coordinate c = new Coordinate(Double.parseDouble(t[1]), Double.parseDouble(t[2]));
			byId.put(t[0], c);
			addSite(c);
		}
		int m = Integer.parseInt(lines.get(pos++)[0]);
		List<LineString> lineStrings = new ArrayList<>();
		for (int i = 0; i < m; i++) {
			String[] t = lines.get(pos++);
			Coordinate a = byId.get(t[1]);
			Coordinate b = byId.get(t[2]);
			if (a != null && b != null && !a.equals2D(b)) {
				segments.add(new Coordinate[] { a, b });
				lineStrings.add(GF.createLineString(new Coordinate[] { a, b }));
			}
		}
		int holes = pos < lines.size() ? Integer.parseInt(lines.get(pos++)[0]) : 0;
		// Hole points are skipped and no triangles are removed around them. Triangle removes every
		// triangle a hole point reaches, up to the enclosing segments.
		pos += holes;
		List<Coordinate[]> regions = new ArrayList<>();
		List<Double> regionLimits = new ArrayList<>();
		if (pos < lines.size()) {
			int r = Integer.parseInt(lines.get(pos++)[0]);
			for (int i = 0; i < r && pos < lines.size(); i++) {
				String[] t = lines.get(pos++);
				regions.add(new Coordinate[] { new Coordinate(Double.parseDouble(t[1]), Double.parseDouble(t[2])) });
				regionLimits.add(Double.parseDouble(t[t.length - 1]));
			}
		}
		if (!buildDomain || lineStrings.isEmpty()) {
			return;
		}
		Polygonizer polygonizer = new Polygonizer();
		polygonizer.add(UnaryUnionOp.union(lineStrings));
		@SuppressWarnings("unchecked")
		Collection<Polygon> faces = polygonizer.getPolygons();
		if (!faces.isEmpty()) {
			domain = PreparedGeometryFactory.prepare(UnaryUnionOp.union(faces));
		}
		for (int i = 0; i < regions.size(); i++) {
			Point p = GF.createPoint(regions.get(i)[0]);
			for (Polygon face : faces) {
				if (face.contains(p) && regionLimits.get(i) > 0) {
					Zone zone = new Zone(face, regionLimits.get(i));
					zones.insert(face.getEnvelopeInternal(), zone);
				}
			}
		}
	}

	private void readPreviousMesh(String stem, boolean areaFile) throws IOException {
		List<String[]> nodes = readLines(new File(stem + ".node"));
		Map<String, Coordinate> byId = new LinkedHashMap<>();
		int n = Integer.parseInt(nodes.get(0)[0]);
		for (int i = 1; i <= n; i++) {
			String[] t = nodes.get(i);
			Coordinate c = new Coordinate(Double.parseDouble(t[1]), Double.parseDouble(t[2]));
			byId.put(t[0], c);
			addSite(c);
		}
		Map<String, Double> limits = new LinkedHashMap<>();
		if (areaFile && new File(stem + ".area").exists()) {
			List<String[]> areas = readLines(new File(stem + ".area"));
			for (int i = 1; i < areas.size(); i++) {
				limits.put(areas.get(i)[0], Double.parseDouble(areas.get(i)[1]));
			}
		}
		List<String[]> eles = readLines(new File(stem + ".ele"));
		int m = Integer.parseInt(eles.get(0)[0]);
		List<Polygon> old = new ArrayList<>();
		for (int i = 1; i <= m; i++) {
			String[] t = eles.get(i);
			Coordinate a = byId.get(t[1]);
			Coordinate b = byId.get(t[2]);
			Coordinate c = byId.get(t[3]);
			Polygon triangle = GF.createPolygon(new Coordinate[] { a, b, c, a });
			old.add(triangle);
			Double limit = limits.get(t[0]);
			zones.insert(triangle.getEnvelopeInternal(), new Zone(triangle, limit == null || limit <= 0 ? globalLimit : limit));
		}
		domain = PreparedGeometryFactory.prepare(UnaryUnionOp.union(old));
		// The .1.poly Mesher writes lists every edge of the previous mesh; only the outline (the
		// edges of a single triangle) is kept as segments, so the refined triangles are free
		// inside it.
		Map<String, Integer> edgeCount = new LinkedHashMap<>();
		for (Polygon t : old) {
			Coordinate[] c = t.getCoordinates();
			for (int k = 0; k < 3; k++) {
				edgeCount.merge(edgeKey(c[k], c[k + 1]), 1, Integer::sum);
			}
		}
		segments.removeIf(s -> edgeCount.getOrDefault(edgeKey(s[0], s[1]), 0) != 1);
	}

	private static String edgeKey(Coordinate a, Coordinate b) {
		String ka = key(a), kb = key(b);
		return ka.compareTo(kb) < 0 ? ka + "|" + kb : kb + "|" + ka;
	}

	private double limitAt(Coordinate centre) {
		double limit = globalLimit;
		Point p = GF.createPoint(centre);
		for (Object o : zones.query(new Envelope(centre))) {
			Zone zone = (Zone) o;
			if (zone.geometry.covers(p)) {
				limit = Math.min(limit, zone.limit);
			}
		}
		return limit;
	}

	/** The segments split at every site lying on them. */
	private Geometry splitConstraints() {
		List<LineString> parts = new ArrayList<>();
		for (Coordinate[] s : segments) {
			double dx = s[1].x - s[0].x, dy = s[1].y - s[0].y;
			double len2 = dx * dx + dy * dy;
			List<double[]> on = new ArrayList<>();
			on.add(new double[] { 0, s[0].x, s[0].y });
			on.add(new double[] { 1, s[1].x, s[1].y });
			for (Coordinate c : sites.values()) {
				double t = ((c.x - s[0].x) * dx + (c.y - s[0].y) * dy) / len2;
				if (t <= 0 || t >= 1) {
					continue;
				}
				double px = s[0].x + t * dx - c.x, py = s[0].y + t * dy - c.y;
				if (px * px + py * py <= tolerance * tolerance * 100) {
					on.add(new double[] { t, c.x, c.y });
				}
			}
			on.sort((u, v) -> Double.compare(u[0], v[0]));
			for (int i = 0; i + 1 < on.size(); i++) {
				Coordinate a = new Coordinate(on.get(i)[1], on.get(i)[2]);
				Coordinate b = new Coordinate(on.get(i + 1)[1], on.get(i + 1)[2]);
				if (!a.equals2D(b)) {
					parts.add(GF.createLineString(new Coordinate[] { a, b }));
				}
			}
		}
		return GF.createMultiLineString(parts.toArray(new LineString[0]));
	}

	private List<Polygon> triangulateOnce() {
		Geometry siteGeometry = GF.createMultiPointFromCoords(sites.values().toArray(new Coordinate[0]));
		Geometry all;
		try {
			ConformingDelaunayTriangulationBuilder builder = new ConformingDelaunayTriangulationBuilder();
			builder.setSites(siteGeometry);
			builder.setConstraints(splitConstraints());
			builder.setTolerance(tolerance);
			all = builder.getTriangles(GF);
		} catch (RuntimeException e) {
			// constraint enforcement failed: plain Delaunay triangulation of the same vertices
			DelaunayTriangulationBuilder builder = new DelaunayTriangulationBuilder();
			builder.setSites(siteGeometry);
			builder.setTolerance(tolerance);
			all = builder.getTriangles(GF);
		}
		List<Polygon> kept = new ArrayList<>();
		for (int i = 0; i < all.getNumGeometries(); i++) {
			Polygon t = (Polygon) all.getGeometryN(i);
			// flat triangles (collinear vertices) are not elements
			if (t.getArea() <= tolerance * tolerance * 1e8) {
				continue;
			}
			if (domain == null || domain.covers(t.getInteriorPoint())) {
				kept.add(t);
			}
		}
		return kept;
	}

	private List<Polygon> triangulate() {
		List<Polygon> triangles = triangulateOnce();
		for (int round = 0; round < 16; round++) {
			int before = sites.size();
			for (Polygon t : triangles) {
				Coordinate[] c = t.getCoordinates();
				Coordinate centre = t.getCentroid().getCoordinate();
				if (t.getArea() > limitAt(centre) * (1 + 1e-9)) {
					for (int k = 0; k < 3; k++) {
						addSite(new Coordinate((c[k].x + c[k + 1].x) / 2, (c[k].y + c[k + 1].y) / 2));
					}
				}
			}
			if (sites.size() == before) {
				break;
			}
			triangles = triangulateOnce();
		}
		return triangles;
	}

	private void writeOutput(String outStem, List<Polygon> triangles) throws IOException {
		Map<String, Integer> ids = new LinkedHashMap<>();
		List<Coordinate> nodes = new ArrayList<>();
		// the vertices Mesher gave first, in its order, then the added ones
		for (Coordinate c : sites.values()) {
			ids.put(key(c), 0);
		}
		// then the vertices the triangulation added on the segments
		List<int[]> elements = new ArrayList<>();
		for (Polygon t : triangles) {
			for (Coordinate c : t.getCoordinates()) {
				ids.putIfAbsent(key(c), 0);
			}
			elements.add(new int[3]);
		}
		// number the used vertices in the order of the map (input order first)
		Map<String, Boolean> used = new LinkedHashMap<>();
		for (Polygon t : triangles) {
			for (Coordinate c : t.getCoordinates()) {
				used.put(key(c), Boolean.TRUE);
			}
		}
		int next = 1;
		// Only the vertices some triangle uses are written, renumbered from 1 in site order.
		// Triangle writes every input vertex to the .node file unless -j is given.
		for (Map.Entry<String, Integer> e : ids.entrySet()) {
			if (used.containsKey(e.getKey())) {
				e.setValue(next++);
				String[] xy = e.getKey().split(" ");
				nodes.add(new Coordinate(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])));
			}
		}
		double smallest = Double.POSITIVE_INFINITY, largest = 0;
		for (int i = 0; i < triangles.size(); i++) {
			Coordinate[] c = triangles.get(i).getCoordinates();
			if (!org.locationtech.jts.algorithm.Orientation.isCCW(c)) {
				c = new Coordinate[] { c[0], c[2], c[1], c[0] };
			}
			for (int k = 0; k < 3; k++) {
				elements.get(i)[k] = ids.get(key(c[k]));
			}
			double area = triangles.get(i).getArea();
			smallest = Math.min(smallest, area);
			largest = Math.max(largest, area);
		}
		try (BufferedWriter w = new BufferedWriter(new FileWriter(outStem + ".node"))) {
			w.write(nodes.size() + "  2  0  1\n");
			for (int i = 0; i < nodes.size(); i++) {
				// Every vertex gets boundary marker 0. Triangle marks the vertices on the boundary
				// with 1 unless -B is given.
				w.write((i + 1) + "    " + nodes.get(i).x + "  " + nodes.get(i).y + "    0\n");
			}
		}
		try (BufferedWriter w = new BufferedWriter(new FileWriter(outStem + ".ele"))) {
			w.write(elements.size() + "  3  0\n");
			for (int i = 0; i < elements.size(); i++) {
				int[] e = elements.get(i);
				w.write((i + 1) + "    " + e[0] + "    " + e[1] + "    " + e[2] + "\n");
			}
		}
		if (triangles.isEmpty()) {
			smallest = 0;
		}
		System.out.println(String.format(Locale.ROOT, "  Smallest area: %.6g   |  Largest area: %.6g", smallest, largest));
	}
}

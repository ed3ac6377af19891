/*
 * Turns a variant's geometric entities into a mesh, either a triangular one built by an external
 * `mesher` process or a rectangular grid built in memory. `prepare` must run first. It discretizes
 * the entities that pass a filter into deduplicated input nodes and edges, may add a regular point
 * grid, and splits edges at nodes lying on them. It stores these lists and the area factor in
 * fields, and both compute methods read them. `computeTriangularMesh` writes the lists to a
 * `.poly` file, runs the external program once (or twice in zone mode), and parses the resulting
 * node and element files. The `stopped` flag set by `stop()` is checked between steps, and each
 * check aborts with an InterruptedException.
 */
package evrilio.foxta.business.module.tasplaq;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.apache.commons.math3.util.DoubleArray;
import org.apache.commons.math3.util.ResizableDoubleArray;

import evrilio.common.AtomicDouble;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SecureArea;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Timer;
import evrilio.common.Tools;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.DefaultEdge;
import evrilio.foxta.business.entity.DefaultNode;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.file.AbstractResultManager;

public class Mesher 
{
	private final TasplaqVariant variant;
	/**
	 * Every AloneEntity of the variant, with groups flattened. `prepare` fills it before the
	 * filter is applied, so it also holds entities that produced no nodes.
	 */
	private Sequence<AloneEntity> aloneEntities;
	/**
	 * Box around every truncated input coordinate seen by `prepare`; only the square-grid step
	 * reads it.
	 */
	private Bounds bounds;
	/**
	 * Null until `prepare` runs, so calling either compute method before `prepare` fails when
	 * these lists are read.
	 */
	private Sequence<Node> inputNodes;
	private Sequence<Edge> inputEdges;
	/**
	 * Either 1 or 2 after `prepare`. `computeTriangularMesh` multiplies the nominal maximal area
	 * by it before using that area anywhere.
	 */
	private double areaFactor;
	/**
	 * Stays true only while every discretized edge is horizontal or vertical. It decides whether
	 * the square grid is skipped when rectangular meshing is allowed.
	 */
	private boolean compatibleWithRectangularMesh;
	/**
	 * Holds the latest external process, so that `stop()` can destroy whichever run is in
	 * progress.
	 */
	private Process mesherProcess;
	/**
	 * Checked between steps of both compute methods. Only `computeTriangularMesh` clears it on
	 * entry.
	 */
	private boolean stopped;

	
///////////////////////////////////////////////////////////////////////////////////////////

	public Mesher(TasplaqVariant variant)
	{
		this.variant = variant;
		aloneEntities = null;
		bounds = null;
		inputNodes = null;
		inputEdges = null;
		areaFactor = 0;
		compatibleWithRectangularMesh = false;
		stopped = false;
	}
	
	
///////////////////////////////////////////////////////////////////////////////////////////

	// méthode de préparation des noeuds/segments d'entrée :
	// assemble tous les noeuds/segments, générés par la discrétisation de géométries isolées (y compris au sein des groupes)
	// applique un ajout de maillage régulier si le maillage de la variante est de type carré et complété
	// complète par une subdivision des segments sur lesquels se trouve un noeud
	public Mesher prepare(Predicate<Entity> entityFilter)
	{
		// Top-level entities that are not AloneEntity are cast to GroupEntity and replaced by
		// their inner alone entities, so the lists below only ever see alone entities.
		List2<AloneEntity> list = new SmartList();
		for (Entity entity : variant.entitiesProperty())
		{
			if (entity instanceof AloneEntity)
			{
				list.add((AloneEntity)entity);
			}
			else
			{
				GroupEntity group = (GroupEntity)entity;
				List<AloneEntity> innerEntities = group.getAloneEntities();
				for(AloneEntity innerEntity : innerEntities)
				{
					list.add(innerEntity);
				}
			}
		}
		aloneEntities = list;
		bounds = new Bounds();
		List2<Node> inputNodeList = new SmartList();
		List2<Edge> inputEdgeList = new SmartList();
		
		// Reset to true on each call, so the result reflects only the entities that pass this
		// call's filter.
		compatibleWithRectangularMesh = true;		
		for (AloneEntity entity : aloneEntities) 
		{
			if (entityFilter.test(entity))
			{
				if (entity.getGeometry() instanceof Punctual)
				{
					Punctual punctual = (Punctual)entity.getGeometry();
					// Coordinates are truncated with DECIMAL_FORMATTER_000 before comparing. Two
					// points count as duplicates only when both truncated values are exactly
					// equal, so one node object stands for each distinct position.
					double x = Tools.truncateValue(punctual.getX(), GUIFactory.DECIMAL_FORMATTER_000);
					double y = Tools.truncateValue(punctual.getY(), GUIFactory.DECIMAL_FORMATTER_000);
					bounds.expandTo(x, y);
					boolean found = false;
					for (Node inputNode : inputNodeList)
					{
						if (inputNode.getX() == x && inputNode.getY() == y)
						{
							found = true;
							break;
						}
					}
					if (!found)
					{
						inputNodeList.add(new DefaultNode().setX(x).setY(y));
					}
				}
				else if (entity.getGeometry() instanceof Discretizable)
				{
					// Discretizable geometries contribute their nodes first and then their edges.
					// Geometries that are neither Punctual nor Discretizable add nothing.
					Discretizable discretizable = (Discretizable)entity.getGeometry();
					Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
					for (int i = 0; i<discretized.getNodeCount(); i++)
					{
						double x = Tools.truncateValue(discretized.getX(i), GUIFactory.DECIMAL_FORMATTER_000);
						double y = Tools.truncateValue(discretized.getY(i), GUIFactory.DECIMAL_FORMATTER_000);
						bounds.expandTo(x, y);
						boolean found = false;
						for (Node inputNode : inputNodeList)
						{
							if (inputNode.getX() == x && inputNode.getY() == y)
							{
								found = true;
								break;
							}
						}
						if (!found)
						{
							inputNodeList.add(new DefaultNode().setX(x).setY(y));
						}
					}
					// Each edge end is found again by its truncated coordinates among the nodes
					// already stored, so the edge points at the shared node object. The `.poly`
					// writer later finds node indices by identity, and that lookup depends on this
					// sharing.
					for (int i = 0; i<discretized.getEdgeCount(); i++)
					{
						double node1X = Tools.truncateValue(discretized.getX(discretized.getNode1Index(i)), GUIFactory.DECIMAL_FORMATTER_000);
						double node1Y = Tools.truncateValue(discretized.getY(discretized.getNode1Index(i)), GUIFactory.DECIMAL_FORMATTER_000);
						bounds.expandTo(node1X, node1Y);
						Node node1 = null;
						for(Node inputNode : inputNodeList)
						{
							if(inputNode.getX() == node1X && inputNode.getY() == node1Y)
							{
								node1 = inputNode;
								break;
							}
						}

						double node2X = Tools.truncateValue(discretized.getX(discretized.getNode2Index(i)), GUIFactory.DECIMAL_FORMATTER_000);
						double node2Y = Tools.truncateValue(discretized.getY(discretized.getNode2Index(i)), GUIFactory.DECIMAL_FORMATTER_000);
						bounds.expandTo(node2X, node2Y);
						Node node2 = null;
						for (Node inputNode : inputNodeList)
						{
							if (inputNode.getX() == node2X && inputNode.getY() == node2Y)
							{
								node2 = inputNode;
								break;
							}
						}
						// An edge counts as a duplicate in either direction. For example,
						// (0,0)-(1,0) and (1,0)-(0,0) yield a single stored edge.
						boolean alreadyThere = false;
						for (Edge edge : inputEdgeList)
						{
							if ((edge.getNode1().getX() == node1X && edge.getNode1().getY() == node1Y
									&& edge.getNode2().getX() == node2X && edge.getNode2().getY() == node2Y)
								||
									(edge.getNode2().getX() == node1X && edge.getNode2().getY() == node1Y
									&& edge.getNode1().getX() == node2X && edge.getNode1().getY() == node2Y)
								)
							{
								alreadyThere = true;
							}
						}

						if (!alreadyThere)
						{
							inputEdgeList.add(new DefaultEdge().setNode1(node1).setNode2(node2));
						}

						// One slanted edge, for example from (0,0) to (1,1), is enough to make the
						// whole input unsuitable for a rectangular mesh.
						if (!(node1X == node2X || node1Y == node2Y))
						{
							compatibleWithRectangularMesh = false;
						}
					}
				}
			}
		}

		areaFactor = 1;
		// appliquer le maillage régulier (si nécessaire)
		if (variant.getMeshOptions().isSquareMesh() && 
				!(variant.getMeshOptions().isRectangularMeshWhenPossible() && compatibleWithRectangularMesh))
		{
			// The grid is added when the square mesh option is on, unless rectangular meshing is
			// allowed and possible. Doubling the factor makes the default area step²: a step of 1
			// gives 1·1/2·2 = 1.
			areaFactor = 2;
			
			List2<Node> meshNodes = new SmartList();
			double step = variant.getMaximalStep();
			// Grid lines start at the ceiling of the minimum and run up to one step past the
			// maximum. Each step is truncated to three decimals so that repeated additions do not
			// drift. With xMin -0.4, xMax 2.5 and step 1, x takes the values 0, 1, 2 and 3.
			for (double x = StrictMath.ceil(bounds.xMin); x <= bounds.xMax+step; 
					x=Tools.truncateValue(x+step, GUIFactory.DECIMAL_FORMATTER_000))
			{
				for (double y = StrictMath.ceil(bounds.yMin); y <= bounds.yMax+step; 
						y=Tools.truncateValue(y+step, GUIFactory.DECIMAL_FORMATTER_000))
				{
					Node node = new DefaultNode().setX(x).setY(y);
					boolean ignore = false;
					for (Node inputNode : inputNodeList)
					{
						// A grid point is dropped when it lies closer than a fifth of the step to
						// any input node or input edge. With step 1 the limit is 0.2, so a point
						// at 0.15 from a contour is not kept.
						if (Point2D.distance(inputNode.getX(), inputNode.getY(), x, y) < step/5.)
						{
							ignore = true;
							break;
						}
					}
					if (!ignore)
					{
						for (Edge edge : inputEdgeList)
						{
							double distance = Line2D.ptSegDist(edge.getNode1().getX(), edge.getNode1().getY(), edge.getNode2().getX(), edge.getNode2().getY(), x, y);
							if (distance < step/5.)
							{
								ignore = true;
								break;
							}
						}
					}
					if (!ignore)
					{
						meshNodes.add(node);
					}
				}
			}
			// Grid nodes are appended after the geometry nodes and take part in the edge splitting
			// below, but no edges are created for them.
			inputNodeList.addAll(meshNodes);
		}

		// procéder à une découpe des segments se chevauchant pour qu'ils n'aient pas d'overlap de points
		divideSegments(inputNodeList, inputEdgeList);
        
		// Published only once splitting is finished, so the compute methods see the final lists.
		inputNodes = inputNodeList;
		inputEdges = inputEdgeList;
		
		return this;
	}
	
	private void divideSegments(List2<Node> inputNodeList, List2<Edge> inputEdgeList)
	{
		// Indexes instead of iterating because the edge list changes inside the call.
		for (int i=0; i<inputNodeList.size(); i++)
		{
			divideSegmentTouching(inputNodeList.get(i), inputEdgeList);
		}
	}
	
	private void divideSegmentTouching(Node node, List2<Edge> inputEdgeList) 
	{		
		// For example, edge (0,0)-(10,0) and node (4,0) become (0,0)-(4,0) and (4,0)-(10,0). The
		// new edges are appended at the end of the list, so this same loop tests them again
		// against the node.
		for (int i=0; i<inputEdgeList.size(); i++)
		{
			// An edge already ending at the node is left whole; only a node strictly inside an
			// edge, within GEOM_ACCURACY, splits it.
			if (isNodeOnEdge(inputEdgeList.get(i), node) &&
				(inputEdgeList.get(i).getNode1().getX() != node.getX() || inputEdgeList.get(i).getNode1().getY() != node.getY()) &&
				(inputEdgeList.get(i).getNode2().getX() != node.getX() || inputEdgeList.get(i).getNode2().getY() != node.getY()))
			{
				Node node1 = inputEdgeList.get(i).getNode1();
				Node node2 = inputEdgeList.get(i).getNode2();
				// Removal goes by the edge object taken from the list, and the two halves reuse
				// its end nodes, so no new node objects are created.
				inputEdgeList.remove(inputEdgeList.get(i));
				
				addIfNotExists(inputEdgeList, node1, node);
				addIfNotExists(inputEdgeList, node, node2);
			}
		}
	}
	
	private void addIfNotExists(List2<Edge> inputEdgeList, Node node1, Node node2) 
	{
		// The match uses coordinates in both directions, just like the check in `prepare`, so
		// splitting never duplicates an existing edge.
		boolean alreadyThere = false;
		for (Edge edge : inputEdgeList)
		{
			if ((edge.getNode1().getX() == node1.getX() && edge.getNode1().getY() == node1.getY()
					&& edge.getNode2().getX() == node2.getX() && edge.getNode2().getY() == node2.getY()) ||
					(edge.getNode2().getX() == node1.getX() && edge.getNode2().getY() == node1.getY()
					&& edge.getNode1().getX() == node2.getX() && edge.getNode1().getY() == node2.getY()))
			{
				alreadyThere = true;
			}
		}
		if (!alreadyThere)
		{
			inputEdgeList.add(new DefaultEdge().setNode1(node1).setNode2(node2));
		}
	}

	private boolean isNodeOnEdge(Edge seg, Node test) 
	{
		// Distance from the point to the closed segment. With GEOM_ACCURACY 0.005, a node at (4,
		// 0.004) counts as lying on (0,0)-(10,0).
		double dist = Line2D.ptSegDist(seg.getNode1().getX(), seg.getNode1().getY(), seg.getNode2().getX(), seg.getNode2().getY(), test.getX(), test.getY());
		if (dist < GEOM_ACCURACY)
		{
			return true;
		}
		return false;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean isCompatibleWithRectangularMesh()
	{
		// Meaningful only after `prepare`; before that it is false.
		return compatibleWithRectangularMesh;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////

	// point d'entrée 
	// => maillage TriangularMesh	
	
	public TriangularMesh computeTriangularMesh()
			throws IOException, InterruptedException, Exception
	{
		// Uses half the square of the maximal step as the nominal area. A step of 2 gives 2, which
		// becomes 4 later if `prepare` set the area factor to 2.
		return computeTriangularMesh(variant.getMaximalStep()*variant.getMaximalStep()/2.);
	}
	
	public TriangularMesh computeTriangularMesh(double nominalMaximalArea)
			throws IOException, InterruptedException, Exception
	{
		// préparer le fichier à tracer
		stopped = false;
        
		// Stays 0 when no process runs or its output has no smallest-area line.
		double smallestTriangleArea = 0;
		// The default results are the `.1` files from the single run. Zone mode replaces these
		// with the `.2` files of the second run.
		File nodeFile = new File(AbstractResultManager.TMP_DIRECTORY_PATH
				+ File.separator + variant.getSerial() + ".1.node");
		File eleFile = new File(AbstractResultManager.TMP_DIRECTORY_PATH
				+ File.separator + variant.getSerial() + ".1.ele");
		
		// With no input nodes or no edges, no mesher runs. Any .1.node and .1.ele files still in
		// the temp directory from an earlier run of the same serial are removed first, so they
		// are not read below.
		nodeFile.delete();
		eleFile.delete();
		// With no nodes or no edges, the whole external step is skipped and the method returns an
		// empty mesh.
		if (!inputNodes.isEmpty() && !inputEdges.isEmpty())
		{
			// le maillage est de type zones s'il existe des raffinements, sinon de type classique
			Sequence<Entity> refinements = variant.entitiesProperty().sequence().filter(entity -> 
				entity.getRole() instanceof Refinement);
			// The mode stored in the variant's options is overwritten on every call, so it depends
			// only on whether any entity has a Refinement role.
			variant.getMeshOptions().setMeshMode(refinements.size() > 0 ? MeshMode.ZONES : MeshMode.CLASSIC);
			
			//créer le fichier d'entrée
			File inputFile = new File(AbstractResultManager.TMP_DIRECTORY_PATH
				+ File.separator + variant.getSerial() + ".poly");
			if (inputFile.exists())
			{
				inputFile.delete();
			}
			BufferedWriter inputFileWriter = new BufferedWriter(new FileWriter(inputFile));
			// Header of the `.poly` file: node count, then 2, 0, 0. Node lines follow as `index x
			// y`, with 1-based indices.
			inputFileWriter.write(inputNodes.size() + " " + 2 + " " + 0 + " " + 0);
			inputFileWriter.newLine();
			for (int i=0; i<inputNodes.size(); i++)
			{
				inputFileWriter.write((i+1) + " " + inputNodes.get(i).getX() + " " + inputNodes.get(i).getY());
				inputFileWriter.newLine();
			}
			// Segment header: the edge count followed by 0.
			inputFileWriter.write(inputEdges.size() + " " + 0);
			inputFileWriter.newLine();
			if (stopped)
			{
				throw new InterruptedException("MeshException:\n Task stopped");
			}
			for (int i=0; i<inputEdges.size(); i++)
			{
				// Node positions are found by object identity. This works because `prepare` built
				// the edges from the same node objects held in `inputNodes`.
				int index1 = -1;
				for (int j=0; j<inputNodes.size(); j++)
				{
					if (inputEdges.get(i).getNode1() == inputNodes.get(j))
					{
						index1 = j;
						break;
					}
				}
				int index2 = -1;
				for (int j=0; j<inputNodes.size(); j++)
				{
					if (inputEdges.get(i).getNode2() == inputNodes.get(j))
					{
						index2 = j;
						break;
					}
				}
				inputFileWriter.write((i+1) + " " + (index1+1) + " " + (index2+1));
				inputFileWriter.newLine();
			}
			if (stopped)
			{
				throw new InterruptedException("MeshException:\n Task stopped");
			}
			// Writes a trailing 0 count line after the segment lines.
			inputFileWriter.write("0");
			// Applied after the `.poly` body is written, but before the point list and command
			// lines that use the area.
			nominalMaximalArea *= areaFactor;

			Sequence<Entity> entities = variant.entitiesProperty().sequence().filter(entity -> 
				entity.getRole() instanceof ImposedMeshDensityNode);
			
			inputFileWriter.newLine();
			// In POINTS mode each entity with an ImposedMeshDensityNode role adds a line `i x y
			// area`. For example, a nominal area of 4 with a ratio of 2 writes 2.
			if (variant.getMeshOptions().getMeshMode() == MeshMode.POINTS)
			{
				inputFileWriter.write(""+entities.size());
				int i = 0;
				for (Entity node : entities)
				{
					i++;
					double ratio = ((ImposedMeshDensityNode)node.getRole()).meshRatioProperty().get();
					Punctual point = (Punctual)node.getGeometries().get(0);
					inputFileWriter.newLine();
					inputFileWriter.write(""+i+" "+point.getX()+" "+point.getY()+" "
							+ nominalMaximalArea/ratio);
				}
			}
			inputFileWriter.newLine();
			inputFileWriter.close();
			
			// exécuter un process mesher avec les fichiers et les options
			Timer.start();
			if (variant.getMeshOptions().getMeshMode() == MeshMode.POINTS)
			{
				// The switch string combines the minimal angle with `a`. In POINTS mode no global
				// area follows it, while CLASSIC mode appends the nominal area.
				mesherProcess = new ProcessBuilder("mesher", "-pVCPq"+variant.getMeshOptions().getMinimalAngle()+"a", inputFile.getAbsolutePath()).start();
			}
			else if (variant.getMeshOptions().getMeshMode() == MeshMode.CLASSIC)
			{
				mesherProcess = new ProcessBuilder("mesher", "-pVCPq"+variant.getMeshOptions().getMinimalAngle()+"a"+nominalMaximalArea, inputFile.getAbsolutePath()).start();
			}
			else
			{
				// maillage par zones : un premier maillage classique, puis un second maillage
				// raffiné à partir d'un fichier de contraintes d'aire par triangle
				mesherProcess = new ProcessBuilder("mesher", "-pVCPq"+variant.getMeshOptions().getMinimalAngle()+"a"+nominalMaximalArea, inputFile.getAbsolutePath()).start();

				// First run of zone mode. It is awaited here, because its `.1.node` and `.1.ele`
				// outputs are the input for building the area file.
				BufferedReader output = new BufferedReader(new InputStreamReader(mesherProcess.getInputStream()));
				int exitCode = mesherProcess.waitFor();
				if (stopped)
				{
					throw new InterruptedException("MeshException:\n Task stopped");
				}
				if (exitCode != 0)
				{
					if (mesherProcess.isAlive())
					{
						mesherProcess.destroy();
					}
					String ligne = "";
					String message = "";
					// The process output is only read after the process ends, and on failure every
					// line becomes the exception message.
					while ((ligne = output.readLine()) != null)
					{
						message += ligne + "\n";
					}
					throw new Exception("MeshException:\n" + message);
				}

				// récupérer les nodes et les eles
				File node1File = new File(AbstractResultManager.TMP_DIRECTORY_PATH
						+ File.separator + variant.getSerial() + ".1.node");
				File ele1File = new File(AbstractResultManager.TMP_DIRECTORY_PATH
						+ File.separator + variant.getSerial() + ".1.ele");
				File poly1File = new File(AbstractResultManager.TMP_DIRECTORY_PATH
						+ File.separator + variant.getSerial() + ".1.poly");

				// Writes `.1.poly` from the first mesh and writes `.1.area` with one area limit
				// per triangle.
				GenerateAreaFile(poly1File, node1File, ele1File, nominalMaximalArea);

				// The second run reads `.1.poly` with `-r` added to the switches. Its exit code
				// and output are handled by the common block below.
				mesherProcess = new ProcessBuilder("mesher", "-rpVCPq"+variant.getMeshOptions().getMinimalAngle()+"aa"+nominalMaximalArea, poly1File.getAbsolutePath()).start();

				nodeFile = new File(AbstractResultManager.TMP_DIRECTORY_PATH
						+ File.separator + variant.getSerial() + ".2.node");
				eleFile = new File(AbstractResultManager.TMP_DIRECTORY_PATH
						+ File.separator + variant.getSerial() + ".2.ele");
			}
			// Shared by all three modes. In zone mode `mesherProcess` is now the second run.
			BufferedReader output = new BufferedReader(new InputStreamReader(mesherProcess.getInputStream()));
			int exitCode = mesherProcess.waitFor();
			if (stopped)
			{
				throw new InterruptedException("MeshException:\n Task stopped");
			}
			if (exitCode != 0)
			{
				if (mesherProcess.isAlive())
				{
					mesherProcess.destroy();
				}
				String ligne = "";
				String message = "";
				while ((ligne = output.readLine()) != null)
				{
					message += ligne + "\n";
				}
				throw new Exception("MeshException:\n" + message);
			}

			// After a successful exit, only the smallest-area value is taken from the output. For
			// a line like `Smallest area: 0.25 | ...`, the text before `|` with the label removed
			// parses to 0.25.
			String ligne = "";
			String message = "";
			while ((ligne = output.readLine()) != null)
			{
				if (ligne.contains("Smallest area:"))
				{
					String parts[] = ligne.split("\\|");
					String extract = parts[0].replace("Smallest area:", "").trim();
					smallestTriangleArea = Double.parseDouble(extract);
					break;
				}
			}
			Timer.stop("calculation");
		}		

		List2<Node> outputNodes = new SmartList();
		List2<Edge> outputEdges = new SmartList();
		List2<Triangle> outputTriangles = new SmartList();
		// récupérer les nodes et les eles
				
		if (nodeFile.exists())
		{
			BufferedReader nodeFileReader = new BufferedReader(new FileReader(nodeFile));
			String line = nodeFileReader.readLine().trim();
			// The count is the header text up to the first space, so the header line must contain
			// a space.
			int nodeCount = Integer.parseInt(line.substring(0, line.indexOf(" ")));
			for (int i=0; i<nodeCount; i++)
			{
				if (stopped)
				{
					throw new InterruptedException("MeshException:\n Task stopped");
				}
				// Node line `index x y ...`: only x and y are used, truncated with
				// DECIMAL_FORMATTER_000000, and list order stands in for the index.
				line = nodeFileReader.readLine().trim();
				String infos[] = line.split("\\s+");
				outputNodes.add(new DefaultNode()
						.setX(Tools.truncateValue(Double.parseDouble(infos[1]), GUIFactory.DECIMAL_FORMATTER_000000))
						.setY(Tools.truncateValue(Double.parseDouble(infos[2]), GUIFactory.DECIMAL_FORMATTER_000000))
						);
			}
			nodeFileReader.close();
			
			BufferedReader eleFileReader = new BufferedReader(new FileReader(eleFile));
			line = eleFileReader.readLine().trim();
			int eleCount = Integer.parseInt(line.substring(0, line.indexOf(" ")));
			for (int i=0; i<eleCount; i++)
			{
				if (stopped)
				{
					throw new InterruptedException("MeshException:\n Task stopped");
				}
				line = eleFileReader.readLine().trim();
				String infos[] = line.split("\\s+");
				// Element indices are 1-based, so 1 maps to `outputNodes.get(0)`. All three
				// corners are shared node objects.
				outputTriangles.add(new DefaultTriangle()
						.setNode1(outputNodes.get(Integer.parseInt(infos[1])-1))
						.setNode2(outputNodes.get(Integer.parseInt(infos[2])-1))
						.setNode3(outputNodes.get(Integer.parseInt(infos[3])-1))
						);
			}
			eleFileReader.close();
		}
		
		// Builds the edge list from the three sides of each triangle, matched by identity in
		// either direction. A side shared by two triangles is therefore stored once, and each
		// triangle checks every stored edge.
		for (Triangle triangle : outputTriangles)
		{
			boolean found = false;
			for (Edge edge : outputEdges)
			{
				if ((edge.getNode1() == triangle.getNode1() && edge.getNode2() == triangle.getNode2())
					|| 
					(edge.getNode1() == triangle.getNode2() && edge.getNode2() == triangle.getNode1()))
				{
					if (stopped)
					{
						throw new InterruptedException("MeshException:\n Task stopped");
					}
					found = true;
					break;
				}
			}
			if (!found)
			{
				outputEdges.add(new DefaultEdge()
						.setNode1(triangle.getNode1())
						.setNode2(triangle.getNode2())
						);
			}
			
			found = false;
			for (Edge edge : outputEdges)
			{
				if ((edge.getNode1() == triangle.getNode2() && edge.getNode2() == triangle.getNode3())
					|| 
					(edge.getNode1() == triangle.getNode3() && edge.getNode2() == triangle.getNode2()))
				{
					found = true;
					if (stopped)
					{
						throw new InterruptedException("MeshException:\n Task stopped");
					}
					break;
				}
			}
			if (!found)
			{
				outputEdges.add(new DefaultEdge()
						.setNode1(triangle.getNode2())
						.setNode2(triangle.getNode3())
						);
			}

			found = false;
			for (Edge edge : outputEdges)
			{
				if ((edge.getNode1() == triangle.getNode3() && edge.getNode2() == triangle.getNode1())
					|| 
					(edge.getNode1() == triangle.getNode1() && edge.getNode2() == triangle.getNode3()))
				{
					found = true;
					if (stopped)
					{
						throw new InterruptedException("MeshException:\n Task stopped");
					}
					break;
				}
			}
			if (!found)
			{
				outputEdges.add(new DefaultEdge()
						.setNode1(triangle.getNode3())
						.setNode2(triangle.getNode1())
						);
			}
		}

		System.out.println("outputNodes="+outputNodes.size());
		System.out.println("outputEdges="+outputEdges.size());
		System.out.println("outputTriangles="+outputTriangles.size());
		// The edges hold the same node objects as the triangles and nodes.
		return new DefaultTriangularMesh(
				outputNodes, 
				outputEdges, 
				outputTriangles,
				smallestTriangleArea);
	}

	/**
	 * Rebuilds a `.poly` file from a finished mesh, using every triangle side as a segment. It
	 * also writes an area file with one area limit per triangle, taken from the Refinement
	 * entities that cover it.
	 */
	private void GenerateAreaFile(File polyFile, File nodeFile, File eleFile, double nominalMaximalArea) throws IOException, InterruptedException
	{
		BufferedWriter polyFileWriter = new BufferedWriter(new FileWriter(polyFile));

		List2<Node> outputNodes = new SmartList();
		List2<Edge> outputEdges = new SmartList();
		List2<Triangle> outputTriangles = new SmartList();
		// récupérer les nodes et les eles

		if (nodeFile.exists())
		{
			BufferedReader nodeFileReader = new BufferedReader(new FileReader(nodeFile));
			String line = nodeFileReader.readLine().trim();
			int nodeCount = Integer.parseInt(line.substring(0, line.indexOf(" ")));
			// Same header layout as the input `.poly`. The node count is read from the `.1.node`
			// header.
			polyFileWriter.write(nodeCount + " " + 2 + " " + 0 + " " + 0);
			polyFileWriter.newLine();
			for (int i = 0; i<nodeCount; i++)
			{
				if (stopped)
				{
					throw new InterruptedException("MeshException:\n Task stopped");
				}
				line = nodeFileReader.readLine().trim();
				String infos[] = line.split("\\s+");
				// Copies the index and coordinates as text, without truncation. The in-memory
				// nodes are truncated to six decimals for the geometry below.
				polyFileWriter.write(infos[0] + " " + infos[1] + " " + infos[2]);
				polyFileWriter.newLine();
				outputNodes.add(new DefaultNode()
					.setX(Tools.truncateValue(Double.parseDouble(infos[1]), GUIFactory.DECIMAL_FORMATTER_000000))
					.setY(Tools.truncateValue(Double.parseDouble(infos[2]), GUIFactory.DECIMAL_FORMATTER_000000))
				);
			}
			nodeFileReader.close();

			BufferedReader eleFileReader = new BufferedReader(new FileReader(eleFile));

			line = eleFileReader.readLine().trim();
			int eleCount = Integer.parseInt(line.substring(0, line.indexOf(" ")));
			for (int i = 0; i<eleCount; i++)
			{
				if (stopped)
				{
					throw new InterruptedException("MeshException:\n Task stopped");
				}
				line = eleFileReader.readLine().trim();
				String infos[] = line.split("\\s+");

				// Sides are deduplicated by coordinates in either direction, so each side shared
				// by two triangles becomes one segment.
				addIfNotExists(outputEdges, outputNodes.get(Integer.parseInt(infos[1])-1), outputNodes.get(Integer.parseInt(infos[2])-1));
				addIfNotExists(outputEdges, outputNodes.get(Integer.parseInt(infos[2])-1), outputNodes.get(Integer.parseInt(infos[3])-1));
				addIfNotExists(outputEdges, outputNodes.get(Integer.parseInt(infos[3])-1), outputNodes.get(Integer.parseInt(infos[1])-1));
				
				// The element id from the file is kept on the triangle, because the area lines
				// refer to triangles by that id.
				outputTriangles.add(new DefaultTriangle()
					.setElementId (Integer.parseInt(infos[0]))
					.setNode1(outputNodes.get(Integer.parseInt(infos[1])-1))
					.setNode2(outputNodes.get(Integer.parseInt(infos[2])-1))
					.setNode3(outputNodes.get(Integer.parseInt(infos[3])-1))
				);
			}
			eleFileReader.close();

			polyFileWriter.write(outputEdges.size() + " " + 0);
			polyFileWriter.newLine();

			// Segment endpoints are mapped back to 1-based positions by identity, matching the
			// order in which the node lines were written.
			for (int i = 0; i<outputEdges.size(); i++)
			{
				int index1 = -1;
				for (int j = 0; j<outputNodes.size(); j++)
				{
					if (outputEdges.get(i).getNode1() == outputNodes.get(j))
					{
						index1 = j;
						break;
					}
				}
				int index2 = -1;
				for (int j = 0; j<outputNodes.size(); j++)
				{
					if (outputEdges.get(i).getNode2() == outputNodes.get(j))
					{
						index2 = j;
						break;
					}
				}
				polyFileWriter.write((i + 1) + " " + (index1+1) + " " + (index2+1));
				polyFileWriter.newLine();
			}
			// Writes a trailing 0 count line.
			polyFileWriter.write("0");
			polyFileWriter.newLine();
			polyFileWriter.close();
			
			// ok, polyFile has been filled

			Sequence<Entity> entities = variant.entitiesProperty().sequence().filter(entity ->
				entity.getRole() instanceof Refinement);

			File areaFile = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + variant.getSerial() + ".1.area");
			if (areaFile.exists())
			{
				areaFile.delete();
			}
			BufferedWriter areaFileWriter = new BufferedWriter(new FileWriter(areaFile));

			// The first line is the element count, followed by one line per triangle.
			areaFileWriter.write(eleCount + "");

			for (Entity entity : entities)
			{
				// Only the first geometry of each Refinement entity is used, and it is cast to
				// Discretizable.
				Discretized discretized = ((Discretizable)entity.getGeometries().get(0)).discretize(
					variant.getDiscretizationInfoFor((Discretizable)entity.getGeometries().get(0)));

				SecureArea area = new SecureArea();
				Path2D path = new Path2D.Double();

				// Builds the outline path by path. Edges that chain end to start extend the
				// current path, and an edge starting elsewhere closes off the current path into
				// the area before starting a new one.
				double lastX = discretized.getX(discretized.getNode1Index(0));
				double lastY = discretized.getY(discretized.getNode1Index(0));

				path.moveTo(lastX, lastY);
				for (int i = 0; i<discretized.getEdgeCount(); i++)
				{
					double currentX1 = discretized.getX(discretized.getNode1Index(i));
					double currentY1 = discretized.getY(discretized.getNode1Index(i));

					if (currentX1 != lastX || currentY1 != lastY)
					{
						area.add(new SecureArea(path));
						path = new Path2D.Double();
						
						path.moveTo(currentX1, currentY1);
					}

					double currentX2 = discretized.getX(discretized.getNode2Index(i));
					double currentY2 = discretized.getY(discretized.getNode2Index(i));

					path.lineTo(currentX2, currentY2);

					lastX = currentX2;
					lastY = currentY2;
				}
				
				// Adds the last open path, which the loop never added.
				area.add(new SecureArea(path));
				
				// Each triangle is tested at its centre, and the role found there, cast to
				// SurfaceRole, decides whether the triangle is updated.
				for (Triangle triangle : outputTriangles)
				{
					Point2D center = triangle.computeCenter();
					((SurfaceRole)entity.computeRoleAt(center.getX(), center.getY())).populateTriangleIfApplicable(triangle, area);
				}
			}

			for (Triangle triangle : outputTriangles)
			{
				areaFileWriter.newLine();
				// A ratio of -1 writes -1. Otherwise the limit is the nominal area divided by the
				// ratio squared, so an area of 4 with ratio 2 gives 1.
				areaFileWriter.write(""+triangle.getElementId()+" "
					+ (triangle.getRatio() == -1 ? -1 : nominalMaximalArea / Math.pow(triangle.getRatio(), 2)));
			}
			areaFileWriter.newLine();
			areaFileWriter.close();
		}
	}

///////////////////////////////////////////////////////////////////////////////////////////

	// point d'entrée 
	// => maillage RectangularMesh	
	
	public RectangularMesh computeRectangularMesh() throws InterruptedException
	{
		// Builds the grid from the distinct x and y values of the input nodes. It then subdivides
		// each gap by the maximal step, reduced inside refinement boxes, and keeps the extra lines
		// only if the grid stays small enough.
		DefaultRectangularMesh mesh = new DefaultRectangularMesh();
		if (!inputNodes.isEmpty() && !inputEdges.isEmpty())
		{
			// Every input node contributes its x and its y separately, so the grid lines pass
			// through all nodes.
			inputNodes.stream().forEach(node ->
			{
				mesh.eventuallyAddXNodeCoordinate(node.getX());
				mesh.eventuallyAddYNodeCoordinate(node.getY());
			});
			
			if (stopped)
			{
				throw new InterruptedException("MeshException:\n Task stopped");
			}

			// Called before reading coordinates by index below, which treats consecutive indices
			// as neighbouring lines.
			mesh.recompile();
			
			// ok, check for refinements
			Timer.start();
			DoubleArray newX = new ResizableDoubleArray();
			DoubleArray newY = new ResizableDoubleArray();
			
			// Each refinement entity maps to the bounding box of the closed polygon through its
			// discretized nodes.
			Map<Entity, Rectangle2D> boundMap = new HashMap<>();
			variant.entitiesProperty().stream().filter(entity -> entity.getRole() instanceof Refinement).forEach(entity ->
			{
				Geometry geometry = entity.getGeometries().getFirst();
				Discretizable discretizable = (Discretizable)geometry;
				Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
				Path2D path = new Path2D.Double();
				try
				{
					// Nodes are joined in index order; the edges of the discretization are not
					// used here.
					for(int j1=0; j1<discretized.getNodeCount(); j1++)
					{
						if (j1 == 0)
						{
							path.moveTo(discretized.getX(j1), discretized.getY(j1));
						}
						else
							path.lineTo(discretized.getX(j1), discretized.getY(j1));
					}

					path.closePath();
				}
				catch (Exception e)
				{
					// en cas d'erreur, on conserve le contour tracé jusque-là
				}
				boundMap.put(entity, path.getBounds2D());
			});
			
			// The gap between lines i-1 and i is refined by every refinement box whose x range
			// contains the gap's midpoint. The ratios multiply: a step of 2 with ratios 2 and 4
			// gives 0.25.
			for (int i=1; i<mesh.getXNodeCoordinateCount(); i++)
			{
				if (stopped)
				{
					throw new InterruptedException("MeshException:\n Task stopped");
				}
				double firstX = mesh.getXNodeCoordinate(i-1);
				double secondX = mesh.getXNodeCoordinate(i);
				double midX = (firstX + secondX)/2;
				AtomicDouble maximalStep = new AtomicDouble(variant.getMaximalStep());
				boundMap.entrySet().stream().forEach(entry ->
				{
					if (entry.getValue().getMinX() <= midX && entry.getValue().getMaxX() >= midX)
					{
						maximalStep.set(maximalStep.doubleValue() / ((Refinement)entry.getKey().getRole()).ratioProperty().get());
					}
				});
				// For example, a gap of 10 with a step of 3 gives ceil(3.33) = 4 pieces, so new
				// lines are added at 2.5, 5 and 7.5.
				int subdivisionCount = countSubdivisions(secondX - firstX, maximalStep.doubleValue());
				for (int j=1; j<subdivisionCount; j++)
				{
					newX.addElement((double)j/(double)(subdivisionCount) * (secondX-firstX) + firstX);
				}
			}
			for (int i=1; i<mesh.getYNodeCoordinateCount(); i++)
			{
				if (stopped)
				{
					throw new InterruptedException("MeshException:\n Task stopped");
				}
				double firstY = mesh.getYNodeCoordinate(i-1);
				double secondY = mesh.getYNodeCoordinate(i);
				double midY = (firstY + secondY)/2;
				AtomicDouble maximalStep = new AtomicDouble(variant.getMaximalStep());
				boundMap.entrySet().stream().forEach(entry ->
				{
					if (entry.getValue().getMinY() <= midY && entry.getValue().getMaxY() >= midY)
					{
						maximalStep.set(maximalStep.doubleValue() / ((Refinement)entry.getKey().getRole()).ratioProperty().get());
					}
				});
				int subdivisionCount = countSubdivisions(secondY - firstY, maximalStep.doubleValue());
				for (int j=1; j<subdivisionCount; j++)
				{
					newY.addElement((double)j/(double)(subdivisionCount) * (secondY-firstY) + firstY);
				}
			}
			
			// nous souhaitons limiter la densification des maillages !
			// limite = 8000 noeuds de la grille mesh
			if ((mesh.getXNodeCoordinateCount() +
					newX.getNumElements()) * 
					(mesh.getYNodeCoordinateCount() + 
					newY.getNumElements()) < 8000)
			{
				// All or nothing. For example, 50 x lines and 100 y lines with 40 new x give
				// 90·100 = 9000, so no new line is added in either direction.
				for (double x : newX.getElements())
				{
					if (stopped)
					{
						throw new InterruptedException("MeshException:\n Task stopped");
					}
					mesh.eventuallyAddXNodeCoordinate(x);
				}

				for (double y : newY.getElements())
				{
					if (stopped)
					{
						throw new InterruptedException("MeshException:\n Task stopped");
					}
					mesh.eventuallyAddYNodeCoordinate(y);
				}
			}
			
			Timer.stop("add " + mesh.getXNodeCoordinateCount() + " " + mesh.getYNodeCoordinateCount());
			Timer.start();
			// Recompiled again so that the added coordinates are included.
			mesh.recompile();
			Timer.stop("recompile");
		}
		return mesh;
	}
	
	// suppression des fautes d'arrondi 
	private static double round(double value) 
	{
		try
		{
			// Formats the value to text with DECIMAL_FORMATTER_000000 and parses it back. If
			// parsing fails, the value is returned unchanged.
			value = (double) GUIFactory.DECIMAL_FORMATTER_000000.stringToValue(GUIFactory.DECIMAL_FORMATTER_000000.valueToString(value));  
		}
		catch (ParseException ignored){}
		return value;
	}

	
///////////////////////////////////////////////////////////////////////////////////////////

	private static int countSubdivisions(double thickness, double maximalStep)
	{
		// Both the thickness and the quotient are rounded before the ceiling. A quotient like
		// 2.0000000000000004 would otherwise give 3 pieces when the formatter drops the trailing
		// digits.
		thickness = round(thickness);
		double subdivisionCount = thickness / maximalStep;
		subdivisionCount = round(subdivisionCount);
		// A thickness of 0 gives 0 pieces, so the caller adds no line for that gap.
		return (int)Math.ceil(subdivisionCount);
	}


///////////////////////////////////////////////////////////////////////////////////////////

	public void stop() 
	{
		// The flag is set first, so a compute method that is between process runs still stops at
		// its next check.
		stopped = true;
		if (mesherProcess == null)
		{
			return;
		}
		// Destroying a running process makes its `waitFor` return; the flag check right after it
		// then throws.
		if (mesherProcess.isAlive())
		{
			mesherProcess.destroy();
		}
	}
	

///////////////////////////////////////////////////////////////////////////////////////////

	public final static double GEOM_ACCURACY = 0.005;
	
///////////////////////////////////////////////////////////////////////////////////////////

	private static class Bounds
	{
		/**
		 * Starts at the extreme values, so the first `expandTo` call sets all four bounds to that
		 * point.
		 */
		private double xMin = Double.MAX_VALUE;
		private double xMax = -Double.MAX_VALUE;
		private double yMin = Double.MAX_VALUE;
		private double yMax = -Double.MAX_VALUE;
		
		private void expandTo(double x, double y)
		{
			this.xMin = StrictMath.min(xMin, x);
			this.xMax = StrictMath.max(xMax, x);
			this.yMin = StrictMath.min(yMin, y);
			this.yMax = StrictMath.max(yMax, y);
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////////

}

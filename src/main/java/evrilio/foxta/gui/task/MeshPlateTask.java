/*
 * Generates the mesh of a TasplaqVariant. It clears both mesh fields, then builds a Mesher over
 * the entities that pass a role filter. It computes a rectangular mesh when the mesher allows one
 * and the options ask for it, and a triangular mesh otherwise. The mesh is populated and
 * simplified, then stored in mesh2 (rectangular) or mesh1 (triangular), with the other field set
 * to null. Afterwards the info label is updated, a graphics refresh is queued on the event thread,
 * and counts and elapsed time are reported; stop() is forwarded to the running mesher.
 */
package evrilio.foxta.gui.task;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import evrilio.common.ProgressMonitor;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.module.tasplaq.Mesher;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.SimplifiedRectangularMesh;
import evrilio.foxta.business.module.tasplaq.SimplifiedTriangularMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.TasplaqTPLEncoder;
import evrilio.foxta.gui.MainFrame;

public class MeshPlateTask extends SimpleTask {

    private final TasplaqVariant variant;
    private final JLabel meshInfoLabel;

    /**
     * Built on the inherited stopped flag; run sets it to 100 once the mesh is ready.
     */
    private final ProgressMonitor progressMonitor;
    /**
     * Null until run() prepares it, which is why stop() checks for null.
     */
    private Mesher mesher; // meshing in progress


    public MeshPlateTask(TasplaqVariant variant, JLabel meshInfoLabel) {
        super(true); // display stop button
        this.variant = variant;
        this.meshInfoLabel = meshInfoLabel;
        progressMonitor = new ProgressMonitor(stopped);
    }

    @Override
    public void stop() {
        // The inherited flag is set before the mesher is told to stop.
        super.stop();
        if (mesher != null) {
            mesher.stop();
        }
    }

    public void run() {
        BufferedWriter bufferedWriter = null;
        DataOutputStream dataOutputStream = null;

        try {
            // Clearing both meshes first means a run that stops or fails partway leaves no earlier
            // mesh stored.
            variant.mesh1 = null;
            variant.mesh2 = null;

            whiteboard.addContent(new Text("Génération du maillage pour un pas nominal de " + variant.getMaximalStep() + "...", Styles.NORMAL_STYLE));
            if (stopped.get()) {
                return;
            }

            // note: mesh generation can take some time depending on the search complexity
            long startTime = System.currentTimeMillis();

            // Excludes entities whose role is an external load, an imposed node, an imposed
            // mesh-density node, or a group role wrapping an imposed node; populateMesh gets the
            // same predicate, so both work on the same set of entities.
            Predicate<Entity> entityFilter = (entity) ->
                    !(entity.getRole() instanceof ExternalLoad) &&
                    !(entity.getRole() instanceof ImposedNode) &&
                    !(entity.getRole() instanceof ImposedMeshDensityNode) &&
                    !(entity.getRole() instanceof InGroupRole && ((InGroupRole) entity.getRole()).getRole() instanceof ImposedNode);

            mesher = new Mesher(variant).prepare(entityFilter);
            Sequence<Node> nodes;
            Sequence<Edge> edges;
            Sequence<Triangle> triangles;
            Sequence<Rectangle> rectangles;
            // Rectangular meshing needs both the mesher's compatibility and the option; if either
            // is false, the triangular mesh is computed.
            if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
                RectangularMesh mesh = mesher.computeRectangularMesh();
                TasplaqTPLEncoder.populateMesh(mesh, variant, entityFilter); // TODO : TEMPORARY CODE? See TasplaqTPLEncoder.populateMesh()
                // Counts and the stored mesh come from the simplified wrapper, not from the raw
                // computed mesh.
                mesh = new SimplifiedRectangularMesh(mesh);
                nodes = mesh.getNodes();
                edges = mesh.getEdges();
                triangles = null;
                rectangles = mesh.getRectangles();
                variant.mesh1 = null;
                variant.mesh2 = mesh;
            } else {
                TriangularMesh mesh = mesher.computeTriangularMesh();
                TasplaqTPLEncoder.populateMesh(mesh, variant, entityFilter); // TODO : TEMPORARY CODE? See TasplaqTPLEncoder.populateMesh()
                mesh = new SimplifiedTriangularMesh(mesh);
                nodes = mesh.getNodes();
                edges = mesh.getEdges();
                triangles = mesh.getTriangles();
                rectangles = null;
                variant.mesh1 = mesh;
                variant.mesh2 = null;
            }

            if (variant.mesh1 != null) {
                // update displayed info
                if (variant.mesh1.getSmallestTriangleArea() > 0.001) {
                    meshInfoLabel.setText(
                            Resource.getLabel("nombre_elements") + " " +
                            variant.mesh1.getTriangles().size() + ", " +
                            Resource.getLabel("nombre_noeuds") + " " +
                            variant.mesh1.getNodes().size());
                } else {
                    meshInfoLabel.setText(Resource.getLabel("avertissement_triangle_trop_petit"));
                }
            } else if (variant.mesh2 != null) {
                // update displayed info
                meshInfoLabel.setText(
                        Resource.getLabel("nombre_elements") + " " +
                        variant.mesh2.getRectangles().size() + ", " +
                        Resource.getLabel("nombre_noeuds") + " " +
                        variant.mesh2.getNodes().size());
            }

            // Queued without waiting, so the messages below may be written before the graphics
            // refresh runs.
            SwingUtilities.invokeLater(() -> MainFrame.getMainFrame().updateGraphics());

            progressMonitor.setPercentage(100);
            Thread.sleep(100);

            whiteboard.addContent(new Text(nodes.size() + " noeuds générés", Styles.NORMAL_STYLE));
            whiteboard.addContent(new Text(edges.size() + " segments générés", Styles.NORMAL_STYLE));
            // Exactly one of triangles and rectangles is non-null, depending on the branch taken
            // above.
            if (triangles != null) {
                whiteboard.addContent(new Text(triangles.size() + " triangles générés", Styles.NORMAL_STYLE));
            }
            if (rectangles != null) {
                whiteboard.addContent(new Text(rectangles.size() + " rectangles générés", Styles.NORMAL_STYLE));
            }
            // The elapsed time also includes the label update and the 100 ms pause.
            whiteboard.addContent(new Text("Maillage généré en " + (System.currentTimeMillis() - startTime) + " ms", Styles.NORMAL_STYLE));
        }
        catch (InterruptedException e) {}
        catch (Exception e) {
            whiteboard.addContent(new Text(e.toString(), Styles.ERROR_STYLE));
            // for dev, output detailed message to the stack
            e.printStackTrace();
            onError = true;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException ignored) {}
            }
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException ignored) {}
            }
        }

        // Reached after success or interruption, but not after an exception or the early return on
        // stop.
        if (!onError) {
            finished = true;
        }
    }

    @Override
    public void updateMessages() {}

}

package evrilio.foxta.file;

import java.util.stream.Stream;

import javafx.geometry.Point3D;

/**
 * <p>Contrat d'interface à implémenter par une classe pour pouvoir retourner
 * des résultats pour des éléments.</p>
 */
public interface ElementResult {
	int getIdentifier();

	double getX(int rank);

	double getY(int rank);

	double getValue(int rank);

	int getRankCount();

	/**
	 * Points are built for ranks 1 through getRankCount(), with x and y as the coordinates and the
	 * value as the third axis.
	 */
	default Stream<Point3D> getPoint3DStream() {
		Stream.Builder<Point3D> builder = Stream.builder();
		for (int rank = 1; rank <= getRankCount(); rank++) {
			builder.accept(new Point3D(getX(rank), getY(rank), getValue(rank)));
		}
		return builder.build();
	}
}

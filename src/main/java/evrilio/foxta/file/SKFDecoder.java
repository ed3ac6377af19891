/*
 * Parses a text file of six-row blocks, one block for each external load of a variant, into
 * stiffness data. The constructor reads each block into a 6x6 matrix and a 6-entry vector and
 * keeps them in order as LoadResult objects numbered from 1. Callers then read them by position
 * through getLoadResult. LoadResult.getKs combines one block with the matching GP01 load result to
 * build a corrected 6x6 matrix.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class SKFDecoder extends Decoder
{
	/**
	 * One decoded block: a 6x6 matrix taken from the first six data columns and a 6-entry vector
	 * taken from the last column, tagged with its 1-based load number.
	 */
	public static class LoadResult
	{
		private final int loadIndex;
		private final double[][] matrix;
		private final double[] vector;
		
		private LoadResult(int loadIndex, double[][] matrix, double[] vector)
		{
			this.loadIndex = loadIndex;
			this.matrix = matrix;
			this.vector = vector;
		}
		
		public int getLoadIndex()
		{
			return loadIndex;
		}
		
		private double[][] getRawMatrix()
		{
			return matrix;
		}
		
		private double[] getRawVector()
		{
			return vector;
		}
		
		/**
		 * Returns the stored array itself rather than a copy, so changes made by a caller are seen
		 * by every later call, including getKs.
		 */
		public double[][] getKt()
		{
			return getRawMatrix();
		}
		
		public double[] getF0AsVector()
		{
			return getRawVector();
		}
		
		/**
		 * Turns the vector into an n x 1 column, so six entries give six one-element rows.
		 */
		public double[][] getF0AsMatrix()
		{
			double[][] f0 = new double[vector.length][];
			for (int i=0; i<f0.length; i++)
				f0[i] = new double[] {vector[i]};
			return f0;
		}
		
		/**
		 * Computes Ks = Kt + f fᵀ/(uᵀf) − (f−f0)(f−f0)ᵀ/(uᵀ(f−f0)), where f and u come from the
		 * GP01 result and f0 is this block's vector. The provider is indexed from 0, so load 1
		 * asks for entry 0. Any exception thrown inside the calculation makes the method return
		 * null. Example: with f0 all zero, f−f0 equals f, both scalars equal uᵀf, and the two
		 * rank-one terms cancel, so Ks equals Kt.
		 */
		public double[][] getKs(IntFunction<GP01Decoder.LoadResult> loadResultProvider)
		{
			// get mx, ux, my, wy, ...
			GP01Decoder.LoadResult loadResult = loadResultProvider.apply(loadIndex - 1);
			// Forces and moments are interleaved in the order Tx, My, Ty, Mx, Tz, Mz. The vector u
			// below must keep the same positions (Ux with Tx, Wy with My, and so on) for the dot
			// products to pair them.
			RealMatrix f = new Array2DRowRealMatrix(6, 1);
			f.setEntry(0, 0, loadResult.getTx());
			f.setEntry(1, 0, loadResult.getMy());
			f.setEntry(2, 0, loadResult.getTy());
			f.setEntry(3, 0, loadResult.getMx());
			f.setEntry(4, 0, loadResult.getTz());
			f.setEntry(5, 0, loadResult.getMz());
			RealMatrix f0 = new Array2DRowRealMatrix(6, 1);
			for (int i=0; i<6; i++)
				f0.setEntry(i, 0, vector[i]);
			RealMatrix kt = new Array2DRowRealMatrix(6, 6);
			for (int i=0; i<6; i++)
				for (int j=0; j<6; j++)
					kt.setEntry(i, j, matrix[i][j]);
			
			try
			{
				// calculate U
				RealMatrix u = new Array2DRowRealMatrix(6, 1);
				u.setEntry(0, 0, loadResult.getUx());
				u.setEntry(1, 0, loadResult.getWy());
				u.setEntry(2, 0, loadResult.getUy());
				u.setEntry(3, 0, loadResult.getWx());
				u.setEntry(4, 0, loadResult.getUz());
				u.setEntry(5, 0, loadResult.getWz());
				
				// calculate scalars
				double uTf = u.transpose().multiply(f).getEntry(0, 0);
				double uTfDiff = u.transpose().multiply(f.subtract(f0)).getEntry(0, 0);
				
				// calculate ks
				try
				{
					RealMatrix ks = kt.add(f.scalarMultiply(1/uTf).multiply(f.transpose())).subtract(f.subtract(f0).scalarMultiply(1/uTfDiff).multiply(f.subtract(f0).transpose()));
					return ks.getData();
				}
				catch (Exception e)
				{
					
				}
			}
			catch (Exception e)
			{
				
			}
			return (double[][]) null;
		}
	}
	
	/**
	 * Filled only by the constructor, in file order. Position k holds the load numbered k+1.
	 */
	private final List2<LoadResult> loadResults = new SmartList<>();

	public SKFDecoder(InputStream inputStream, GroupieVariant variant) throws IOException
	{
		// A short file, a line that does not match, or a number that cannot be parsed all end
		// decoding through the NullPointerException caught below. Loads completed before that
		// point stay in the list; a load whose six lines were not all read is dropped, because it
		// is only added after its sixth line.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		try
		{
			try
			{
				for (int i=0; i<variant.getExternalLoadCount(); i++)
				{
					// initialize the matrix and vector values for the current load
					double[][] matrix = new double[6][];
					double[] vector = new double[6];
					for (int j=0; j<6; j++)
					{
						String line = reader.readLine();
						if (line == null)
							throw new NullPointerException("impossible de lire une ligne vide");
						// Eight whitespace-separated fields. Each field is a signed decimal using
						// '.' or ',' with an optional exponent, or Infinity, NaN, #VALUE! or a run
						// of asterisks. Leading and trailing spaces are allowed.
						Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						Matcher matcher = pattern.matcher(line);
						if (!matcher.matches())
							throw new NullPointerException("impossible de lire une ligne");
						// The first field is skipped. Fields 2 to 7 become matrix row j and field
						// 8 becomes vector entry j.
						matrix[j] = new double[] {
								smartParseDouble(matcher.group(2)),
								smartParseDouble(matcher.group(3)),
								smartParseDouble(matcher.group(4)),
								smartParseDouble(matcher.group(5)),
								smartParseDouble(matcher.group(6)),
								smartParseDouble(matcher.group(7))};
						vector[j] = smartParseDouble(matcher.group(8));
					}
					// add to the results collection
					loadResults.add(new LoadResult(i+1, matrix, vector));
				}
			}
			catch (NumberFormatException e)
			{
				// Turned into the exception handled by the outer catch, so a bad number stops
				// decoding the same way a bad line does.
				throw new NullPointerException("impossible de parser un nombre");
			}
		}
		catch (NullPointerException e)
		{
			
		}
		reader.close();
	}
	
	public int getLoadResultCount()
	{
		return loadResults.size();
	}
	
	/**
	 * The index is 0-based, while LoadResult.getLoadIndex is 1-based.
	 */
	public LoadResult getLoadResult(int index)
	{
		return loadResults.get(index);
	}
}

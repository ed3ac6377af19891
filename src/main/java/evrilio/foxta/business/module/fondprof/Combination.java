/*
 * Holds one named pair of coefficients, qs and qp, plus a fixed id, and flags itself as modified
 * through AbstractModifiable whenever a setter changes a value.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.foxta.business.AbstractModifiable;

//--------------------------------------------------------------------------------------------------------------------------------------------
public class Combination extends AbstractModifiable
{
	private String _nom;

	private double _qs;

	private double _qp;

	/**
	 * Set once by the package-private constructor; CoefficientSet passes the combination's index
	 * within its set.
	 */
	private final int _id;

	//----------------------------------------------------------------------------------------------------------------------------------------
	Combination(String nom, double qs, double qp, int id)
	{
		this._nom = nom;
		this._qs = qs;
		this._qp = qp;
		this._id = id;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public String toString()
	{
		return this._nom;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public String getNom()
	{
		return this._nom;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public void setNom(String _nom)
	{
		// equals is called on the current name, so that name must not be null; passing the same
		// name stores it without raising the modification flag.
		if (!this._nom.equals(_nom))
			this.setAsModified(this);

		this._nom = _nom;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public int getId()
	{
		return this._id;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public double getQp()
	{
		return this._qp;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public void setQp(double _qp)
	{
		// The comparison is exact: setting the same value flags no change, while NaN differs from
		// itself and so always flags.
		if (this._qp != _qp)
			this.setAsModified(this);

		this._qp = _qp;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public double getQs()
	{
		return this._qs;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public void setQs(double _qs)
	{
		if (this._qs != _qs)
			this.setAsModified(this);

		this._qs = _qs;
	}
}

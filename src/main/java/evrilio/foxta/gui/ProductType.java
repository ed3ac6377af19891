/*
 * Classifies a product id into one of seven product kinds by checking whether the Manager's
 * matching list of product ids contains it. Each constant overrides isId to consult its own
 * Manager list, and toString to return its localized label. The boolean predicates group constants
 * by fixed identity and never consult the Manager. The two static methods scan every constant
 * through isId, so an id found in no list gives null from getProductType and false from
 * isFoxtaProductId.
 */
package evrilio.foxta.gui;

import java.util.Arrays;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.Manager;

public enum ProductType
{
	COMPLETE_MONOPOST
	{
		@Override
		public boolean isId(int productId, Manager manager)
		{
			return Tools.contains(manager.getCompleteMonopostProducts(), productId);
		}

		@Override
		public String toString()
		{
			return Resource.getLabel("version_complete_monoposte");
		}
	},
	LT_MONOPOST
	{
		@Override
		public boolean isId(int productId, Manager manager)
		{
			return Tools.contains(manager.getLtMonopostProducts(), productId);
		}

		@Override
		public String toString()
		{
			return Resource.getLabel("version_lt_monoposte");
		}
	},
	PILES_MONOPOST
	{
		@Override
		public boolean isId(int productId, Manager manager)
		{
			return Tools.contains(manager.getPilesMonopostProducts(), productId);
		}

		@Override
		public String toString()
		{
			return Resource.getLabel("version_pieux_monoposte");
		}
	},
	COMPLETE_NETWORK
	{
		@Override
		public boolean isId(int productId, Manager manager)
		{
			return Tools.contains(manager.getCompleteNetworkProducts(), productId);
		}

		@Override
		public String toString()
		{
			return Resource.getLabel("version_complete_reseau");
		}
	},
	LT_NETWORK
	{
		@Override
		public boolean isId(int productId, Manager manager)
		{
			return Tools.contains(manager.getLtNetworkProducts(), productId);
		}

		@Override
		public String toString()
		{
			return Resource.getLabel("version_lt_reseau");
		}
	},
	PILES_NETWORK
	{
		@Override
		public boolean isId(int productId, Manager manager)
		{
			return Tools.contains(manager.getPilesNetworkProducts(), productId);
		}

		@Override
		public String toString()
		{
			return Resource.getLabel("version_pieux_reseau");
		}
	},
	EVALUATION
	{
		@Override
		public boolean isId(int productId, Manager manager)
		{
			return Tools.contains(manager.getEvaluationProducts(), productId);
		}

		@Override
		public String toString()
		{
			return Resource.getLabel("evaluation3");
		}
	};

	/**
	 * Membership is decided at call time from the given Manager, so the same id can map to a
	 * different kind if the Manager's lists change; nothing here caches the result.
	 */
	public abstract boolean isId(int productId, Manager manager);

	public boolean isComplete()
	{
		return this == COMPLETE_MONOPOST || this == COMPLETE_NETWORK;
	}

	public boolean isLT()
	{
		return this == LT_MONOPOST || this == LT_NETWORK;
	}

	public boolean isPiles()
	{
		return this == PILES_MONOPOST || this == PILES_NETWORK;
	}

	public boolean isMonopost()
	{
		return this == COMPLETE_MONOPOST || this == LT_MONOPOST;
	}

	public boolean isNetwork()
	{
		return this == COMPLETE_NETWORK || this == LT_NETWORK;
	}

	/**
	 * True for all six constants other than EVALUATION.
	 */
	public boolean isProfessional()
	{
		return !isEvaluation();
	}

	public boolean isEvaluation()
	{
		return this == EVALUATION;
	}

	/**
	 * Returns null when no constant claims the id. If an id sits in more than one Manager list,
	 * findAny does not fix which of those constants is returned.
	 */
	public static ProductType getProductType(int productId, Manager manager)
	{
		return Arrays.stream(values()).filter(productType -> productType.isId(productId, manager)).findAny().orElse(null);
	}

	/**
	 * Gives the same answer as getProductType(productId, manager) != null.
	 */
	public static boolean isFoxtaProductId(int productId, Manager manager)
	{
		return Arrays.stream(ProductType.values()).anyMatch(productType -> productType.isId(productId, manager));
	}
}

package evrilio.foxta.gui;

import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * A licence manager seen by the licence service: its id, the name of the machine it runs on and
 * its address. NULL_LICENSE_MANAGER stands for the keys found without naming any manager; it is
 * compared by identity.
 */
public class LicenseManager
{
	/**
	 * The "–" is shown as its host name; its empty id and address make isLocal false. Another
	 * manager with the same fields is not this one, because comparison is by identity.
	 */
	public static final LicenseManager NULL_LICENSE_MANAGER = new LicenseManager("", "–", "");

	private final String id;
	private final String hostname;
	private final String ip;

	public LicenseManager(String id, String hostname, String ip)
	{
		this.id = id;
		this.hostname = hostname;
		this.ip = ip;
	}

	public String getId()
	{
		return id;
	}

	public String getHostname()
	{
		return hostname;
	}

	public String getIp()
	{
		return ip;
	}

	/**
	 * True when the manager runs on this machine: its address is a loopback address or one of the
	 * addresses of this machine's network interfaces. An address that cannot be resolved counts as
	 * remote.
	 */
	public boolean isLocal()
	{
		if (this == NULL_LICENSE_MANAGER || ip == null || ip.isEmpty())
			return false;
		try
		{
			InetAddress address = InetAddress.getByName(ip);
			return address.isLoopbackAddress() || address.isAnyLocalAddress() || NetworkInterface.getByInetAddress(address) != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		// Null fields print as "null".
		return id + " (" + hostname + "/" + ip + ")";
	}
}

// Stand-in for the Kuaishou Turbo SDK's server type (an ad-tracking service, not served).
package com.kwai.monitor.log;

public enum ServerType {
    MixtureServer
}

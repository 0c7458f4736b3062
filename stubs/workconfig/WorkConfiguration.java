package workconfig;

import androidx.work.Configuration;

/** Stands in for WorkManager's Configuration (renamed package): it holds work-runtime's. */
public class WorkConfiguration {

    public final Configuration configuration = new Configuration.Builder().build();
}

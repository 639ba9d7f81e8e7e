/*
 * Constant string keys for message, unique id, fusion order id and certification extension, status
 * and age entries.
 */
package com.cyvenor.fusion;

public interface MangoKeys {

    String KEY_MESSAGE = "2082edd82242df3734b50bd782937904";

    String KEY_UNIQUE_ID = "4d794d22aa2eae108c045d9fbcb1de0e";

    String KEY_FUSION_ORDER_ID = "202a44b67fc5f29b716240e7768c061b";

    String KEY_CERTIFICATION_EXTENSION = "d590ac6819c7e8d43123ba8410219cd6";

    String KEY_CERTIFICATION_STATUS = "5731e529e05d65c3d92511e63b2f49cb";

    String KEY_CERTIFICATION_AGE = "25110edfd814c6b303b7173a3c756ad7";

}

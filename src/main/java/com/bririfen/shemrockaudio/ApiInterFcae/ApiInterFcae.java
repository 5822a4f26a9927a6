/*
 * Declares the Retrofit endpoints for library, product, login, registration, password reset,
 * contact and download-record calls, each typed to a response model that Gson fills. Every method
 * sends its key in the x-api-key header. Relative paths resolve against the base URL given to the
 * Retrofit instance that creates the implementation, for example
 * ApiClient.getClient().create(ApiInterFcae.class).
 */
package com.bririfen.shemrockaudio.ApiInterFcae;

import com.bririfen.shemrockaudio.audiobook.Contact_api;
import com.bririfen.shemrockaudio.audiobook.DeleteFromLibrary;
import com.bririfen.shemrockaudio.audiobook.FaceBookLogin;
import com.bririfen.shemrockaudio.audiobook.LibraryMusicList;
import com.bririfen.shemrockaudio.audiobook.LoginResponse;
import com.bririfen.shemrockaudio.audiobook.MusicDetailPage;
import com.bririfen.shemrockaudio.audiobook.Register;
import com.bririfen.shemrockaudio.audiobook.ResetPassWord;
import com.bririfen.shemrockaudio.audiobook.SaveBarCodeInList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterFcae {
    /**
     * A GET with the book id as the id query parameter removes a book from the library.
     */
    @GET("remove_libraryproduct")
    Call<DeleteFromLibrary> getMusicDelete(@Query("id") String bookId,  @Header("x-api-key") String header);
    /**
     * Looks up a single product by the barcode query parameter.
     */
    @GET("get_product")
    Call<MusicDetailPage> getMusicDetail(@Query("barcode") String barcode, @Header("x-api-key")String header);
    /**
     * Form-encoded POST where the email goes out in the p_id field and the password in p_pass.
     */
    @FormUrlEncoded
    @POST("login_user")
    Call<LoginResponse> getLoginData(@Field("p_id") String emailId, @Field("p_pass") String pass,@Header("x-api-key")String header);
    /**
     * Lists a user's downloaded books, keyed by their email as a query parameter.
     */
    @GET("user_downloadbook")
    Call<LibraryMusicList> getLibrayMusicData(@Query("useremail") String useremail,@Header("x-api-key")String header);
    @FormUrlEncoded
    @POST("register")
    Call<Register> getRegister(@Field("first_name") String first_name, @Field("last_name") String last_name, @Field("email") String email,
                               @Field("pass") String pass,@Header("x-api-key")String header);
    @FormUrlEncoded
    @POST("reset_pass_link")
    Call<ResetPassWord> getReSetPassword(@Field("useremail") String email, @Header("x-api-key") String header);
    @FormUrlEncoded
    @POST(" save_contact")
    Call<Contact_api> getContact_us(@Field("name") String name,@Field("phone") String phone,@Field("email") String email,
                                     @Field("comment") String comment,
                                    @Header("x-api-key")String header);
    /**
     * Posts the same four fields as register, but to the social_register path, and parses the
     * reply as FaceBookLogin.
     */
    @FormUrlEncoded
    @POST("social_register")
    Call<FaceBookLogin>getSocialLogin(@Field("first_name") String first_name,@Field("last_name") String lastname,@Field("email") String email,
                                      @Field("pass")String pass, @Header("x-api-key") String header );
    /**
     * The download flag is sent as a string form field with the user's email and the book barcode.
     */
    @FormUrlEncoded
    @POST("save_downloadbook_data")
    Call<SaveBarCodeInList>getSaveBarCodeOfBook(@Field("useremail") String useremail,@Field("barcode") String barcode,@Field("download") String downloadflag,@Header("x-api-key")String header);

}
